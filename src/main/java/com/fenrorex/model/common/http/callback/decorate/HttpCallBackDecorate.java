package com.fenrorex.model.common.http.callback.decorate;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;

/**
 * Base for request callbacks: subclasses give onSuccess and onFail, the other steps do nothing
 * unless overridden.
 */
public abstract class HttpCallBackDecorate implements HttpAbsCallbackApi {

    @Override
    public void onBefore() {
    }

    /**
     * Without an override, an I/O failure is seen only by onAfter, which gets its message.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onAfter(String s) {
    }
}
