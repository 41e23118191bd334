package com.fenrorex.tour.model.impl;

import android.content.Context;

import com.fenrorex.tour.model.api.AbstractTripContentModel;

import java.util.Map;

public class TripContentModelImpl extends AbstractTripContentModel {
    /**
     * Context and params are ignored as well, so this call has no side effects.
     */
    @Override
    public void loadImageData(Context context, Map<String, String> params, ITripContentModelCallBack callBack) {
        // intentionally does nothing; the callback is never invoked
    }
}
