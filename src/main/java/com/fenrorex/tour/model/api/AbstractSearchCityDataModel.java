/*
 * Model contract with a single city search, taking a context, a params map and an HTTP callback.
 * onDestroy is a no-op.
 */
package com.fenrorex.tour.model.api;

import android.content.Context;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;
import com.fenrorex.moui.common.mvp.IModel;

import java.util.Map;

public abstract class AbstractSearchCityDataModel  implements IModel {

    public abstract void onSearchCityData(Context context, Map<String, Object> params, HttpAbsCallbackApi callBack);

    @Override
    public void onDestroy() {

    }
}
