/*
 * Fetches scenic-spot data for a spot-detail screen and passes the results back to it. Each public
 * method checks the held view, takes a Context from it and sends the caller's params through a
 * SpotDetailModelImpl request. The reply comes back through an anonymous HttpCallBackDecorate.
 * Most callbacks return early when mIsAlice is false, and again when the weakly held view is gone,
 * so a closed screen receives nothing. A reply counts as successful only when HttpUtils.checkHttp
 * accepts it with the value 8000; its JSON body is then read with org.json or
 * HttpUtils.getBodyJsonData and mapped to beans with fastjson. Most requests show a loading
 * indicator in onBefore, and every one hides it in onAfter.
 */
package com.fenrorex.tour.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.Marker;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.activity.api.AbstractSpotDetailActivity;
import com.fenrorex.tour.entity.AutoGuideBean;
import com.fenrorex.tour.entity.TripDetailBean;
import com.fenrorex.tour.model.api.AbstractSpotDetailModel;
import com.fenrorex.tour.model.impl.SpotDetailModelImpl;
import com.fenrorex.tour.presenter.api.AbstractSpotDetailPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotDetailPresenterImpl extends AbstractSpotDetailPresenter {
    /**
     * Held weakly, so this presenter's reference alone does not keep a closed screen from being
     * collected; get() can then return null, which is why the callbacks check it again before each
     * use.
     */
    private WeakReference<AbstractSpotDetailActivity> mView;
    private AbstractSpotDetailModel mModel;
    /**
     * Takes the screen that will receive results, and builds the model here, so each presenter
     * owns its own SpotDetailModelImpl and all of its requests share it.
     */
    public SpotDetailPresenterImpl(AbstractSpotDetailActivity view){
        super();
        mView=new WeakReference<AbstractSpotDetailActivity>(view);
        mModel=new SpotDetailModelImpl();
    }

    @Override
    public void onLoadSpotData(Map<String, Object> params) {
        // No request is sent when HttpUtils.check rejects the view reference.
        if (!HttpUtils.check(mView)){
            return;
        }
        // A cleared reference yields null, which fails instanceof, so no request starts in that
        // case; otherwise the Activity itself serves as the Context for the model call.
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            // The anonymous callback reads mView and mIsAlice when the reply arrives, not when it
            // is created, so it sees the screen's state at reply time.
            mModel.onLoadSpotData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    // When mIsAlice is false the loading indicator is never shown, but the
                    // decorator's own onBefore above has already run.
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    try {
                        // Any reply that checkHttp rejects goes straight to onLoadSpotDataFailed,
                        // and its body is not read.
                        if(HttpUtils.checkHttp(response, 8000)){
                            JSONObject jsonObject=new JSONObject(response);
                            // optJSONArray returns null both when body is missing and when it is
                            // not an array, for example an object body, so both cases report
                            // failure instead of throwing.
                            JSONArray body=jsonObject.optJSONArray("body");
                            if(body==null){
                                mView.get().onLoadSpotDataFailed();
                                return;
                            }
                            // fastjson maps each array element to a TripDetailBean, and the whole
                            // list goes to the view; an empty array still counts as success.
                            List<TripDetailBean> data=JSON.parseArray(body.toString(),TripDetailBean.class);
                            mView.get().onLoadSpotDataSuccess(data);
                        }else{
                            mView.get().onLoadSpotDataFailed();
                        }
                    } catch (JSONException e) {
                        // Reached when the response text cannot be parsed as a JSON object; the
                        // view gets the same failure callback as the other error paths.
                        e.printStackTrace();
                        Logger.e("数据转换错误");
                        mView.get().onLoadSpotDataFailed();
                    }

                }

                // Transport errors (onError) and failures (onFail) end in the same callback as a
                // rejected reply, so the view cannot tell these cases apart.
                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadSpotDataFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadSpotDataFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    // The decorator's onAfter runs whatever mIsAlice is; only the hideLoading step
                    // is gated.
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onAudioPvPluse(Map<String, Object> params) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            // This request overrides no onBefore, so showLoading is never called for it, yet
            // onAfter still calls hideLoading.
            mModel.onAudioPvPluse(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    // Success carries no data: the view only learns whether checkHttp accepted the
                    // reply, and the body is never read.
                    if(HttpUtils.checkHttp(response, 8000)){
                        mView.get().onAudioPvPluseSuccess();
                    }else{
                        mView.get().onAudioPvPluseFailed();
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onAudioPvPluseFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onAudioPvPluseFailed();
                    }
                }

                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    /**
     * The marker is captured unchanged and handed back with the parsed AudioBean, so the view can
     * match the result to the map marker the request was made for.
     */
    @Override
    public void onLoadRecordData(Map<String, Object> params, final Marker marker) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            mModel.onLoadRecordData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    // Unlike the other success handlers, this one also stays silent while the
                    // Activity is finishing, so neither the success nor the failure callback
                    // reaches it then.
                    if(mView.get()==null||mView.get().isFinishing()){
                        return;
                    }
                    // A body that is missing or not an object is reported as a failure.
                    if(HttpUtils.checkHttp(response, 8000) && HttpUtils.getBodyJsonData(response) instanceof JSONObject){
                        // The body is fetched again and cast, which the instanceof test above
                        // makes valid.
                        JSONObject data = (JSONObject) HttpUtils.getBodyJsonData(response);
                        // The object is turned back into text so that fastjson can map it onto an
                        // AudioBean.
                        AudioBean audioBean = JSON.parseObject(data.toString(),AudioBean.class);
                        mView.get().onLoadRecordDataSuccess(marker,audioBean);
                    }else{
                        mView.get().onLoadRecordDataFailed();
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadRecordDataFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadRecordDataFailed();
                    }
                }
                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onSwitchAutoGuide(Map<String, Object> params) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            mModel.onSwitchAutoGuide(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    try {
                        if(HttpUtils.checkHttp(response, 8000)){
                            JSONObject jsonObject=new JSONObject(response);
                            JSONObject jsonBody= jsonObject.optJSONObject("body");
                            if(jsonBody==null){
                                // A missing or non-object body is reported through the success
                                // callback with code 0 and an empty saId, the same pair that every
                                // failure path below uses.
                                mView.get().onSwitchAutoGuideSucess(0,"");
                                return;
                            }
                            String saId=jsonBody.optString("saId");
                            // Only this path passes 8000. optString gives an empty string when
                            // saId is absent, so the view must test the code, not saId, to tell
                            // success from failure.
                            mView.get().onSwitchAutoGuideSucess(8000,saId);
                        }else{
                            mView.get().onSwitchAutoGuideSucess(0,"");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("转换json数据失败");
                        mView.get().onSwitchAutoGuideSucess(0,"");
                    }

                }

                // Transport errors also arrive as onSwitchAutoGuideSucess(0, ""), so this one view
                // callback covers every outcome.
                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onSwitchAutoGuideSucess(0,"");
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onSwitchAutoGuideSucess(0,"");
                    }
                }
                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadLocalMe(Map<String, Object> params) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            mModel.onLoadLocalMe(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    try {
                        // The response is parsed before checkHttp runs, so a reply that is not a
                        // JSON object throws here and is reported as (0, "") from the catch block.
                        JSONObject jsonObject=new JSONObject(response);
                        if(HttpUtils.checkHttp(response, 8000)){
                            // Unlike optJSONObject in onSwitchAutoGuide, getJSONObject throws when
                            // body is missing or not an object, so a reply that checkHttp accepts
                            // but whose body is null still ends as (0, "") through the catch.
                            JSONObject jsonBody= jsonObject.getJSONObject("body");
                            String saId=jsonBody.optString("saId");
                            mView.get().onLoadLocalMeSuccess(8000,saId);
                        }else{
                            mView.get().onLoadLocalMeSuccess(0,"");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("转换json数据失败");
                        mView.get().onLoadLocalMeSuccess(0,"");
                    }

                }

                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadLocalMeSuccess(0,"");
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onLoadLocalMeSuccess(0,"");
                    }
                }
                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onAutoGuide(Map<String, Object> params) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            mModel.onAutoGuide(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    // Only a successful response that holds at least one entry reaches the view.
                    // Every other outcome produces no view callback, and onAfter only hides the
                    // loading indicator.
                    // Only an array body is read.
                    if(HttpUtils.checkHttp(response, 8000) && HttpUtils.getBodyJsonData(response) instanceof JSONArray){
                        JSONArray bodyJsonData = (JSONArray) HttpUtils.getBodyJsonData(response);
                        List<AutoGuideBean> autoGuideBeens=JSON.parseArray(bodyJsonData.toString(),AutoGuideBean.class);
                        if(autoGuideBeens!=null&&autoGuideBeens.size()>0){
                            // Only the first entry is passed on: a two-element array, for example,
                            // delivers index 0 and drops index 1.
                            mView.get().onAutoGuideSuccess(autoGuideBeens.get(0));
                        }
                    }
                }

                // Errors and failures are ignored as well, so the view hears nothing of them
                // beyond the hideLoading call in onAfter.
                public void onError(String error) {

                }

                @Override
                public void onFail(String fail) {

                }

                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onGuideGetSpotData(Map<String, Object> params) {
        if (!HttpUtils.check(mView)){
            return;
        }
        if(mView.get() instanceof Activity){
            final Context mContext = mView.get();
            mModel.onGuideGetSpotData(mContext, params, new HttpCallBackDecorate() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().showLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()==null){
                        return;
                    }
                    // As in onLoadRecordData, only an object body is read.
                    if(HttpUtils.checkHttp(response, 8000) && HttpUtils.getBodyJsonData(response) instanceof JSONObject){
                        JSONObject data = (JSONObject) HttpUtils.getBodyJsonData(response);
                        // This maps the body the same way onLoadRecordData does, but without a
                        // marker or an isFinishing check; the bean alone goes to
                        // onGuideGetSpotDataSuccess.
                        AudioBean audioBean = JSON.parseObject(data.toString(),AudioBean.class);
                        mView.get().onGuideGetSpotDataSuccess(audioBean);
                    }else{
                        mView.get().onGuideGetSpotDataFailed();
                    }
                }

                public void onError(String error) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onGuideGetSpotDataFailed();
                    }
                }

                @Override
                public void onFail(String fail) {
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().onGuideGetSpotDataFailed();
                    }
                }
                @Override
                public void onAfter(String s) {
                    super.onAfter(s);
                    if (!mIsAlice){
                        return;
                    }
                    if(mView.get()!=null){
                        mView.get().hideLoading();
                    }
                }
            });
        }
    }
}
