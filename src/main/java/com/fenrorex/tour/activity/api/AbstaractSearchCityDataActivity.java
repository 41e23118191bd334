/*
 * Declares the callbacks a city-search screen must implement so its presenter can hand back a list
 * of CityBean results or report that the search failed.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.presenter.api.AbstractSearchCityDataPresenter;

import java.util.List;

public abstract class AbstaractSearchCityDataActivity extends MVPActivity<AbstractSearchCityDataPresenter> {
	public abstract void onSearchCityDataSuccess(List<CityBean> dataList);
	public abstract void onSearchCityDataFailed();
}
