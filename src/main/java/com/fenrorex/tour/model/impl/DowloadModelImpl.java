/*
 * Implements the three download-screen requests as HTTP POSTs. Each one pairs a UrlConstant
 * endpoint with params from HttpUtils.getAllParams and hands the callback to HttpRequestClient
 * unchanged. No state is kept between calls.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractDowloadModel;

import java.util.Map;

public class DowloadModelImpl extends AbstractDowloadModel {

    @Override
    public void onRequestTwoLevelData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // The methods differ only in their endpoint constant, so a new request needs a new
        // abstract method plus one line like this.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.DOWLOAD_ACTIVITY_REQUEST_TWO_LEVEL_DATA,HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onGetGuideData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.DOWLOAD_ACTIVITY_GET_GUIDE_DATA,HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onSearchData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.DOWLOAD_ACTIVITY_SEARCH_DATA,HttpUtils.getAllParams(params), callBack);
    }
}
