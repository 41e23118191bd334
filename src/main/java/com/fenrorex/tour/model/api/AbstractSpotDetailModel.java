/*
 * Model contract that gathers seven requests for the spot detail flow: spot data, audio PvPluse,
 * records, the auto-guide switch, local-me loading, auto-guide and guide spot data. All share one
 * shape, a context, a params map and an HttpAbsCallbackApi, so callers pick a request only by
 * which method they call.
 */
package com.fenrorex.tour.model.api;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.moui.common.mvp.IModel;

import java.util.Map;

public abstract class AbstractSpotDetailModel implements IModel {

    public abstract void onLoadSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    public abstract void onAudioPvPluse(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    public abstract void onLoadRecordData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    //自动导览开关
    public abstract void onSwitchAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    public abstract void onLoadLocalMe(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    public abstract void onAutoGuide(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    public abstract void onGuideGetSpotData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    /**
     * No fields are held, so there is nothing to release here.
     */
    @Override
    public void onDestroy() {

    }
}
