/*
 * Defines the presenter contract that pairs AbstractSearchSpotModel with
 * AbstractSearchSpotActivity, declaring a search-history lookup and a spot data lookup.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractSearchSpotActivity;
import com.fenrorex.tour.model.api.AbstractSearchSpotModel;

import java.util.Map;

public abstract class AbstractSearchSpotPresenter extends BasePresenter<AbstractSearchSpotModel,AbstractSearchSpotActivity> {
    /**
     * 获取历史搜索数据
     */
    public abstract void onGetHistoryData(Map<String,Object> param);

    /**
     * 获取景点的数据 根据城市名称
     * @param param
     * @param id
     */
    public abstract void onGetSpotDataById(Map<String,Object> param,String id);
}
