package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractDowloadModel;

import java.util.Map;

public class DowloadModelImpl extends AbstractDowloadModel {

    @Override
    public void onRequestTwoLevelData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/audioList/findPageByScenicId",HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onGetGuideData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/audioList/findScenicBySaId",HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onSearchData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/attractions/findListByAudio",HttpUtils.getAllParams(params), callBack);
    }
}
