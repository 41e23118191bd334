/*
 * Declares the callbacks a screen implements so its presenter can deliver a list of
 * CitySpotDataModel search results or report that the search failed.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.tour.entity.CitySpotDataModel;
import com.fenrorex.tour.presenter.api.AbstractCitySpotDataPresenter;

import java.util.List;

public abstract class AbstractCitySpotDataActivity extends MVPActivity<AbstractCitySpotDataPresenter> {
	public abstract void onSearchCitySpotDataSuccess(List<CitySpotDataModel> dataList);
	public abstract void onSearchCitySpotDataFailed();
}
