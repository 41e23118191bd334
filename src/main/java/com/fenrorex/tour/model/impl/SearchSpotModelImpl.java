/*
 * Serves search history from local storage rather than the network, and fetches a spot by id over
 * HTTP. History is read for the userName in params, reversed, turned into JSON by Gson and handed
 * to callBack.onSuccess. Callers therefore get a string through the same callback type as the HTTP
 * call.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractSearchSpotModel;
import com.fenrorex.tour.util.SaveArrayListUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchSpotModelImpl  extends AbstractSearchSpotModel {


    @Override
    public void onGetHistoryData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        try {
            final String userName = (String) params.get("userName");
            String result = SpUtil.getHistoryString(context,userName);
            // If no history string is stored for this user, the method returns without calling
            // back, so callers must not wait for a reply.
            if (!EmptyUtils.isNotEmpty(result)) {
                return;
            }
            // newest entries first
            List<HistoryData> list = new ArrayList<>();
            // For stored entries a, b, c the loop visits i = 2, 1, 0, which builds [c, b, a].
            for (int i = SaveArrayListUtil.getSearchArrayList(context,userName).size() - 1; i >= 0; i--) {
                list.add(SaveArrayListUtil.getSearchArrayList(context,userName).get(i));
            }
            String historyJson = new Gson().toJson(list);
            if (callBack != null) {
                callBack.onSuccess(historyJson);
            }
        }catch (Exception e){
            // A missing or non-String userName, or any read or Gson failure, ends up here and is
            // reported as onFail with an empty message.
            if (callBack != null) {
                callBack.onFail("");
            }
        }
    }

    @Override
    public void onGetSpotDataById(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SEARCH_SPOT_ACTIVITY_GET_SPOT_DATA_BY_ID, HttpUtils.getAllParams(params),callBack);
    }
}
