/*
 * Declares the callbacks a city picker implements to receive two separate CityBean lists, one for
 * Chinese and one for international cities, each paired with its own failure callback.
 */
package com.fenrorex.tour.activity.api;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.presenter.api.AbstractSelectCityPresenter;

import java.util.List;

public abstract class AbstractSelectCityActivity extends MVPActivity<AbstractSelectCityPresenter> {
	public abstract void  onSearchChinaCitySuccess(List<CityBean> cityList);
	public abstract void  onSearchChinaCityFailed();
	public abstract void  onSearchInterCitySuccess(List<CityBean> cityList);
	public abstract void  onSearchInterCityFailed();


}
