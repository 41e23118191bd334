/*
 * Defines the presenter contract that links AbstractCitySpotModel to AbstractCitySpotActivity,
 * with one call that raises a spot's page-view count and one that loads the spot list for a city.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractCitySpotActivity;
import com.fenrorex.tour.model.api.AbstractCitySpotModel;

import java.util.Map;

public abstract class AbstractCitySpotPresenter extends BasePresenter<AbstractCitySpotModel,AbstractCitySpotActivity> {
    /**
     * PV数据的+1
     */
    public abstract void onLoadPvPlusData(Map<String,Object> params,SpotBean spotBean);

    /**
     * 获取同一城市的列表数据
     * @param params
     */
    public abstract void onLoadCitySpotData(Map<String,Object> params);
}
