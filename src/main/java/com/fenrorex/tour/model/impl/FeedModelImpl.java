/*
 * Submits feed data as one HTTP POST to the feed endpoint in UrlConstant, forwarding the callback
 * so the caller receives the response.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractFeedModel;

import java.util.Map;

public class FeedModelImpl extends AbstractFeedModel {

    @Override
    public void onSubmiteFeed(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack) {
        // Params pass through HttpUtils.getAllParams before sending, as in most models here.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.FEED_ACTIVITY_SUBMITE_FEED_DATA,HttpUtils.getAllParams(params), callBack);

    }
}
