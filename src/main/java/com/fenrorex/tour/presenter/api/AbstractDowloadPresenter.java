/*
 * Defines the presenter contract for the download screen, pairing AbstractDowloadModel with
 * AbstractDowloadActivity. It declares three requests: a route search, a fetch of one group's
 * contents together with a position, and retrieval of the guide JSON.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractDowloadActivity;
import com.fenrorex.tour.model.api.AbstractDowloadModel;

import java.util.Map;

public abstract class AbstractDowloadPresenter extends BasePresenter<AbstractDowloadModel,AbstractDowloadActivity> {
    /**
     * 根据查询条件查询线路
     * @param params
     * */
    public abstract void onSearchData(Map<String,Object> params);
    /**
     * 获取一组数据的内容
     * @param params
     * */
    public abstract void onRequestTwoLevelData(Map<String,Object> params,int pos);
    /**
     * 获取导览途中的json数据
     * @param params
     * */
    public abstract void onGetGuideData(Map<String,Object> params);
}
