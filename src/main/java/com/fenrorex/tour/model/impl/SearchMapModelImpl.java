/*
 * Posts both search-map requests through HttpRequestClient, with params wrapped by
 * HttpUtils.getAllParams and results delivered to the caller's callback.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractSearchMapModel;

import java.util.Map;

public class SearchMapModelImpl  extends AbstractSearchMapModel {


    @Override
    public void onLoadSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Uses the same inline endpoint string as CitySpotModelImpl.onLoadCitySpotData rather than
        // a UrlConstant entry, so the two must change together.
        HttpRequestClient.getInstance().httpPost(context, "http://api.tour.example:8080/mono-biz-app/sa/findPage", HttpUtils.getAllParams(params),callBack);
    }

    @Override
    public void onGetLocationCity(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // The city lookup reuses the trip screen's TRIP_GET_CITY_BY_POSITON_URL constant.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.TRIP_GET_CITY_BY_POSITON_URL,HttpUtils.getAllParams(params), callBack);
    }
}
