/*
 * Defines the presenter contract for the map search fragment, pairing AbstractSearchMapModel with
 * AbstractSearchMapFragment; subclasses load spot map data and resolve the current city from
 * coordinates in the param map.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.fragment.api.AbstractSearchMapFragment;
import com.fenrorex.tour.model.api.AbstractSearchMapModel;

import java.util.Map;

public abstract class AbstractSearchMapPresenter extends BasePresenter<AbstractSearchMapModel,AbstractSearchMapFragment> {
    /**
     * 获取景点对应的地图数据
     */
    public abstract void onLoadSpotData(Map<String,Object> param);

    /**
     * 获取城市数据 根据经纬度
     */
    public abstract void onGetLocationCity(Map<String,Object> param);
}
