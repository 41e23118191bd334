/*
 * Model contract for loading an audio list and for the audio PvPluse request. Unlike the sibling
 * models, both methods take an HttpCallBackDecorate rather than an HttpAbsCallbackApi, so
 * implementations must pass that type on to the client.
 */
package com.fenrorex.tour.model.api;

import android.content.Context;

import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.moui.common.mvp.IModel;

import java.util.Map;

public abstract class AbstractNarrateModel implements IModel {

    public abstract void onLoadAudioListData(Context context, Map<String, Object> params, HttpCallBackDecorate callBack);

    public abstract void onLoadAudioPvPluse(Context context, Map<String, Object> params, HttpCallBackDecorate callBack);

    @Override
    public void onDestroy() {

    }
}
