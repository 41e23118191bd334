/*
 * Declares the presenter contract for the map spot search screen, binding a generic IModel to
 * AbstaractSearchMapSpotActivity and requiring subclasses to implement one history-loading
 * operation.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.moui.common.mvp.IModel;
import com.fenrorex.tour.activity.api.AbstaractSearchMapSpotActivity;

import java.util.Map;

public abstract class AbstaractsearchMapSpotPresenter extends BasePresenter<IModel, AbstaractSearchMapSpotActivity> {
    /**
     * 获取历史数据
     *
     * @param params
     */
    public abstract void onLoadHistoryData(Map<String, Object> params);
}
