/*
 * Defines the presenter contract that pairs AbstractSelectCityModel with
 * AbstractSelectCityActivity and requires subclasses to query the city list from a parameter map.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractSelectCityActivity;
import com.fenrorex.tour.model.api.AbstractSelectCityModel;

import java.util.Map;

public abstract class AbstractSelectCityPresenter extends BasePresenter<AbstractSelectCityModel,AbstractSelectCityActivity> {
    /**
     * 查询城市列表
     * @param params
     */
    public abstract void onSearchCityData(Map<String,Object> params);

}
