/*
 * Presenter for the narration fragment, with two requests through NarrateModelImpl. The first
 * loads the audio list and sends the result back to the fragment; the second reports a play count,
 * and its result is only logged. Both take the Context from the weakly held fragment's getContext
 * rather than from the view object itself. The list callbacks stop once mIsAlice is false or the
 * fragment has been collected, and they show and hide loading around the request. The count
 * callbacks touch no view, so they need no such checks.
 */
package com.fenrorex.tour.presenter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.entity.TourAudioListBean;
import com.fenrorex.tour.fragment.api.AbstractNarrateFragment;
import com.fenrorex.tour.model.api.AbstractNarrateModel;
import com.fenrorex.tour.model.impl.NarrateModelImpl;
import com.fenrorex.tour.presenter.api.AbstractNarratePresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ==========================================
 * PACKAGE_NAME :com.fenrorex.tour.presenter.impl
 * 描述: 导游模块讲解页面实现层
 * ==========================================
 */
public class NarratePresenterImpl extends AbstractNarratePresenter {

    /** model层接口 */
    private AbstractNarrateModel mModel;

    /** 弱引用view层 */
    private WeakReference<AbstractNarrateFragment> mView;

    /**
     * 构造函数
     * @param viwew
     */
    public NarratePresenterImpl(AbstractNarrateFragment viwew){
        // Held weakly so that a request still in flight does not keep a destroyed fragment alive.
        mView = new WeakReference<AbstractNarrateFragment>(viwew);
        mModel = new NarrateModelImpl();
    }

    /**
     * 加载音频列表接口
     * @param params
     */
    @Override
    public void onLoadAudioListData(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        // Unlike the activity presenters, the Context comes from the fragment's getContext rather
        // than from the view object, and there is no instanceof test; the reference is read right
        // after the check passes.
        Context mContext = mView.get().getContext();
        mModel.onLoadAudioListData(mContext, params, new HttpCallBackDecorate() {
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
            public void onSuccess(String s) {
                /** 页面已销毁时不再处理 */
                if (!mIsAlice){
                    return;
                }
                /** 弱引用view层，必须对该引用进行非空判断 */
                if (mView.get() == null){
                    return;
                }
                if (HttpUtils.checkHttp(s, 8000)){
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getJSONArray throws org.json's JSONException when "body" is missing or
                        // not an array, so here that case lands in the catch and is reported as a
                        // failure.
                        List<TourAudioListBean> tourAudioListBeans = JSON.parseArray(jsonObject.getJSONArray("body").toString(), TourAudioListBean.class);
                        // An empty body array still counts as success and delivers an empty list.
                        mView.get().onLoadAudioListDataSuccess(tourAudioListBeans);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("json数据转换错误");
                        mView.get().onLoadAudioListDataFailed();
                    }
                }else{
                    mView.get().onLoadAudioListDataFailed();
                }
            }

            // Errors and fails give the same failure call as a rejected reply, and the error text
            // is not passed on.
            public void onError(String s) {
                /** 页面已销毁时不再处理 */
                if (!mIsAlice){
                    return;
                }
                /** 弱引用view层，必须对该引用进行非空判断 */
                if (mView.get() != null){
                    mView.get().onLoadAudioListDataFailed();
                }
            }

            @Override
            public void onFail(String s) {
                /** 页面已销毁时不再处理 */
                if (!mIsAlice){
                    return;
                }
                /** 弱引用view层，必须对该引用进行非空判断 */
                if (mView.get() != null){
                    mView.get().onLoadAudioListDataFailed();
                }
            }

            @Override
            public void onAfter(String s) {
                /** 页面已销毁时不再处理 */
                if (!mIsAlice){
                    return;
                }

                /**  弱引用view层，必须对该引用进行非空判断*/
                if (mView.get() != null){
                    // Clears the indicator shown in onBefore once the list request ends, unless
                    // the page is already gone.
                    mView.get().hideLoading();
                }
            }
        });
    }

    /**
     * 音频播放pv接口
     * @param params
     */
    @Override
    public void onLoadAudioPvPluse(Map<String, Object> params) {
        /** 检查view层是否可用 */
        if (!HttpUtils.check(mView)){
            return;
        }
        Context mContext = mView.get().getContext();
        // The count request has no onBefore or onAfter override, so no loading indicator appears,
        // and its callbacks check neither mIsAlice nor the view because they only log.
        mModel.onLoadAudioPvPluse(mContext, params, new HttpCallBackDecorate() {

            @Override
            public void onSuccess(String s) {
                Logger.i("导游模块语音播放pv累加成功");
            }

            // Error and fail log the same message; the fragment is never told that the count was
            // not recorded.
            public void onError(String s) {
                Logger.i("导游模块语音播放pv累加失败");
            }

            @Override
            public void onFail(String s) {
                Logger.i("导游模块语音播放pv累加失败");
            }
        });
    }

}
