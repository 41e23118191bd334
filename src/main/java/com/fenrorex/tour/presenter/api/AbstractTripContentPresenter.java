/*
 * Defines the presenter contract that pairs AbstractTripContentModel with
 * AbstractTripContentActivity for loading network images asynchronously.
 */
package com.fenrorex.tour.presenter.api;

import android.content.Context;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractTripContentActivity;
import com.fenrorex.tour.model.api.AbstractTripContentModel;

import java.util.Map;

public abstract class AbstractTripContentPresenter extends BasePresenter<AbstractTripContentModel, AbstractTripContentActivity> {
    /**
     * 异步加载网络图片
     *
     * @param map
     * @param context
     * @param callBack
     */
    public abstract void onLoadImage(Context context, Map<String, String> map,
                                     AbstractTripContentModel.ITripContentModelCallBack callBack);
}
