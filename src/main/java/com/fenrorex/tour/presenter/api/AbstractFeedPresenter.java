/*
 * Defines the presenter contract that pairs AbstractFeedModel with AbstractFeedActivity and
 * requires subclasses to submit feedback taken from a parameter map.
 */
package com.fenrorex.tour.presenter.api;

import com.fenrorex.moui.common.mvp.BasePresenter;
import com.fenrorex.tour.activity.api.AbstractFeedActivity;
import com.fenrorex.tour.model.api.AbstractFeedModel;

import java.util.Map;

public abstract class AbstractFeedPresenter extends BasePresenter<AbstractFeedModel,AbstractFeedActivity> {
    /**
     * 提交反馈数据
     * @param params
     */
    public abstract void onSubmiteFeed(Map<String,Object> params);
}
