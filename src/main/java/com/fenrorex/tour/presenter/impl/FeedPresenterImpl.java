/*
 * Presenter for the feedback screen: it sends the feedback parameters through FeedModelImpl and
 * reports the outcome to the activity, which it holds only weakly. The single request method
 * checks the weak reference first, passes the activity as the Context, and uses callbacks that
 * stop once mIsAlice is false or the activity is gone. Success depends only on HttpUtils.checkHttp
 * accepting the reply; the body is never read.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractFeedActivity;
import com.fenrorex.tour.model.api.AbstractFeedModel;
import com.fenrorex.tour.model.impl.FeedModelImpl;
import com.fenrorex.tour.presenter.api.AbstractFeedPresenter;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * ==========================================
 * PACKAGE_NAME :com.fenrorex.tour.presenter.impl
 * 描述: 意见反馈业务实现类
 * ==========================================
 */
public class FeedPresenterImpl extends AbstractFeedPresenter {

    /** model层接口 */
    private AbstractFeedModel mModel;

    /** 弱引用view层 */
    private WeakReference<AbstractFeedActivity> mView;

    /**
     * 业务逻辑构造函数
     * @param view
     */
    public FeedPresenterImpl(AbstractFeedActivity view){
        // Weak, so that a pending submission does not keep a closed activity in memory.
        mView = new WeakReference<AbstractFeedActivity>(view);
        mModel = new FeedModelImpl();
    }

    /**
     * 意见反馈
     * @param params
     */
    @Override
    public void onSubmiteFeed(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // The activity is assigned to a Context without a cast, so this is false only when the
        // reference has been cleared; then nothing is submitted and no callback reaches the view.
        if (mView.get() instanceof Context){
            /** 强引用view层，必须对该引用进行非空判断 */
            final Context mContext = mView.get();
            mModel.onSubmiteFeed(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() == null){
                        return;
                    }

                    // No parsing is done: the reply and 8000 go to HttpUtils.checkHttp, and its
                    // answer alone picks between onSubmiteFeedSuccess and onSubmiteFeedFailed.
                    if (HttpUtils.checkHttp(response, 8000)){
                        mView.get().onSubmiteFeedSuccess();
                    }else {
                        mView.get().onSubmiteFeedFailed();
                    }
                }

                // Errors and fails are reported the same way as a rejected reply, so the view
                // cannot tell them apart.
                public void onError(String error) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().onSubmiteFeedFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        mView.get().onSubmiteFeedFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    /** 页面已销毁时不再处理 */
                    if (!mIsAlice){
                        return;
                    }
                    /** 弱引用view层，必须对该引用进行非空判断 */
                    if (mView.get() != null){
                        // Pairs with showLoading in onBefore so the indicator is cleared once the
                        // submission ends, unless the page is already gone.
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

}
