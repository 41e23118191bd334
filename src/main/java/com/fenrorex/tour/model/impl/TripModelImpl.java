/*
 * Implements the trip page's data calls by posting each request to a fixed server endpoint through
 * the shared HttpRequestClient singleton. Every method first passes the caller's params through a
 * new HttpUtils().getAllParams, then hands the caller's callback straight to the client, so
 * results and errors reach the presenter only through that callback. No state is kept between
 * calls, and the methods differ only in the endpoint path they target.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.model.api.AbstractTripModel;

import java.util.Map;

public class TripModelImpl extends AbstractTripModel {
    @Override
    public void onLoadBannerData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // The banner result is not returned here; it arrives later through callBack.
        HttpRequestClient.getInstance().httpPost(context, "http://tour-api.example:8080/biz-app/tnad/findListByCurrentValid",
                new HttpUtils().getAllParams(params), callBack);
    }

    @Override
    public void onLoadTripData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://tour-api.example:8080/biz-app/sa/findPage",
                new HttpUtils().getAllParams(params), callBack);
    }

    @Override
    public void onLoadPvPlusData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://tour-api.example:8080/biz-app/sa/pvPlus",
                new HttpUtils().getAllParams(params), callBack);
    }

    @Override
    public void onLoadSpotDetailsData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, "http://tour-api.example:8080/biz-app/sa/findById",
                new HttpUtils().getAllParams(params), callBack);
    }

    @Override
    public void onGetLocationCity(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Whatever location values the caller put in params are posted as they are, and the
        // matching city comes back only through callBack.
        HttpRequestClient.getInstance().httpPost(context, "http://tour-api.example:8080/biz-app/sa/findPageNoPgByLocation",
                new HttpUtils().getAllParams(params), callBack);
    }
}
