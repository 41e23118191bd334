/*
 * Sends both city spot requests as HTTP POSTs through HttpRequestClient. Params are prepared by
 * HttpUtils.getAllParams, and results go to the given callback.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractCitySpotModel;

import java.util.Map;

public class CitySpotModelImpl extends AbstractCitySpotModel {
    @Override
    public void onLoadPvPlusData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // The endpoint is written inline here rather than taken from UrlConstant, so a host change
        // must also be made in this file and in SearchMapModelImpl.
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/sa/pvPlus",HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onLoadCitySpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/sa/findPage", HttpUtils.getAllParams(params),callBack);
    }
}
