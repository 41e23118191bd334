/*
 * Posts a city spot search to the tour data endpoint in UrlConstant and passes the callback
 * straight to the HTTP client.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractCitySpotDataModel;

import java.util.Map;

public class CitySpotDataModelImpl  extends AbstractCitySpotDataModel {
    @Override
    public void onSearchCitySpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Params are prepared by getAllParamsTour rather than the getAllParams that most other
        // models here call, so any change to that variant affects this request.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.CITY_SPOT_GET_TOUR_DATA,HttpUtils.getAllParamsTour(params),callBack);
    }
}
