/*
 * Posts the narrate audio list and audio PvPluse requests through HttpRequestClient. Both pass on
 * the decorated callback type that the narrate contract requires.
 */
package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.tour.constant.UrlConstant;
import com.fenrorex.tour.model.api.AbstractNarrateModel;

import java.util.Map;

public class NarrateModelImpl  extends AbstractNarrateModel {

    @Override
    public void onLoadAudioListData(Context context, Map<String, Object> params, HttpCallBackDecorate callBack) {
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.NARRATE_FRAGMENT_AUDIO_LIST_DATA,HttpUtils.getAllParams(params), callBack);
    }

    @Override
    public void onLoadAudioPvPluse(Context context, Map<String, Object> params, HttpCallBackDecorate callBack) {
        // Uses the same SPOT_DETAILS_AUDIO_PV_PLULSE endpoint as
        // SpotDetailModelImpl.onAudioPvPluse, so both models send this one request.
        HttpRequestClient.getInstance().httpPost(context, UrlConstant.SPOT_DETAILS_AUDIO_PV_PLULSE,HttpUtils.getAllParams(params), callBack);
    }
}
