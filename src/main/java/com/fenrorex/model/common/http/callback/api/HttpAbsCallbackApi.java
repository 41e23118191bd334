package com.fenrorex.model.common.http.callback.api;

/**
 * Callbacks of one HTTP request: onBefore, then exactly one of onSuccess / onFail / onError, then
 * onAfter.
 */
public interface HttpAbsCallbackApi {

    /**
     * Always the first callback of a request; all of them run on the main thread.
     */
    void onBefore();

    /** The raw response body of a 2xx answer. */
    void onSuccess(String response);

    /** The server answered with a status other than 2xx. */
    void onFail(String fail);

    /** The request could not be carried out (I/O failure). */
    void onError(String error);

    /** Called last, with the response body or the failure message. */
    void onAfter(String s);
}
