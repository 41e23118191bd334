/*
 * Sends the city search as one HTTP POST to the SEARCH_CITY_DATA endpoint and forwards the
 * callback unchanged.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractSearchCityDataModel;

import java.util.Map;

public class SearchCityDataModelImpl extends AbstractSearchCityDataModel {

    @Override
    public void onSearchCityData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Like the other city searches, this wraps params with getAllParamsTour instead of
        // getAllParams.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SEARCH_CITY_DATA,HttpUtils.getAllParamsTour(params), callBack);
    }
}
