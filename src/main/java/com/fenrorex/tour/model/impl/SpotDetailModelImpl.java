/*
 * Implements each spot detail request as one HTTP POST. Each method picks a UrlConstant endpoint,
 * wraps params with HttpUtils.getAllParams and passes callBack through to HttpRequestClient. The
 * class keeps no state, so the order of calls is left to the caller, and results come back only
 * through the callback.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractSpotDetailModel;

import java.util.Map;

public class SpotDetailModelImpl  extends AbstractSpotDetailModel {

    @Override
    public void onLoadSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SPOT_DETAILS_SPOT_DATA_LIST, HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onLoadRecordData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_DETAILS_RECODER_DATA, HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onSwitchAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // This is the auto-guide switch endpoint; onAutoGuide below uses the separate LBS guide
        // endpoint instead.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_DETAILS_AUTO_GUIDE, HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onLoadLocalMe(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        //todo  检测一下
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_DETAILS_AUTO_GUIDE,HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_DETAILS_LBS_AUDO_GUIDE, HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onGuideGetSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Posts to the same TRIP_DETAILS_RECODER_DATA endpoint as onLoadRecordData, so the two
        // calls differ only in the params the caller supplies.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_DETAILS_RECODER_DATA, HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onAudioPvPluse(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Same endpoint as NarrateModelImpl.onLoadAudioPvPluse, but this one is called with an
        // HttpAbsCallbackApi rather than the decorated callback.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SPOT_DETAILS_AUDIO_PV_PLULSE, HttpUtils.getAllParams(params),callBack);
    }
}
