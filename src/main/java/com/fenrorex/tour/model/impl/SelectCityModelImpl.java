/*
 * Sends the city selection search as one HTTP POST to SELECT_CITY_SEARCH_DATA, forwarding the
 * callback.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractSelectCityModel;

import java.util.Map;

public class SelectCityModelImpl  extends AbstractSelectCityModel {

    @Override
    public void onSearchCityData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Params go through getAllParamsTour, as in the other city searches.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SELECT_CITY_SEARCH_DATA,HttpUtils.getAllParamsTour(params),callBack);
    }
}
