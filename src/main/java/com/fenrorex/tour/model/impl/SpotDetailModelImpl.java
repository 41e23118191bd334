package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractSpotDetailModel;

import java.util.Map;

public class SpotDetailModelImpl  extends AbstractSpotDetailModel {

    @Override
    public void onLoadSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/findList", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onLoadRecordData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/findAndAudioListById", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onSwitchAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/switchAutoGuide", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onLoadLocalMe(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        //todo  检测一下
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/switchAutoGuide",HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/autoGuide", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onGuideGetSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/findAndAudioListById", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onAudioPvPluse(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/audioList/pvPlus", HttpUtils.getAllParams(params),callBack);
    }
}
