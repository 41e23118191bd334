/*
 * Defines the presenter contract that pairs AbstractCitySpotDataModel with
 * AbstractCitySpotDataActivity; subclasses implement the single search for grouped city spot data
 * and report its results back to the activity.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractCitySpotDataActivity;
import com.fenrorex.tour.model.api.AbstractCitySpotDataModel;

import java.util.Map;

public abstract class AbstractCitySpotDataPresenter extends BasePresenter<AbstractCitySpotDataModel,AbstractCitySpotDataActivity> {
    /**
     * 搜索附近城市所有景点组数据
     * @param params
     */
    public abstract void onSearchCitySpotData(Map<String,Object> params);
}
