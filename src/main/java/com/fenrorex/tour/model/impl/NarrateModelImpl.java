package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractNarrateModel;

import java.util.Map;

public class NarrateModelImpl  extends AbstractNarrateModel {

    @Override
    public void onLoadAudioListData(Context context, Map<String, Object> params, HttpCallBackDecorate callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/audioList/findPageByScenicId",HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onLoadAudioPvPluse(Context context, Map<String, Object> params, HttpCallBackDecorate callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/audioList/pvPlus",HttpUtils.getAllParams(params), callBack);
    }
}
