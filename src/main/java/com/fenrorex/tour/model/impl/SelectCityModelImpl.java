package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractSelectCityModel;

import java.util.Map;

public class SelectCityModelImpl  extends AbstractSelectCityModel {

    @Override
    public void onSearchCityData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient instance = HttpRequestClient.getInstance();
        new HttpUtils();
        instance.httpPost(context, "http://api.tour.example:8080/mono-biz-app/popularcity/findPage",HttpUtils.getAllParamsTour(params),callBack);
    }
}
