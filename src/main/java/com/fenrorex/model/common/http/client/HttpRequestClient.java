/*
 * Posts a JSON body through one shared OkHttp client and reports the outcome to a callback on the
 * main thread. onBefore comes first. Then the answer picks one of three: onSuccess for a 2xx code,
 * onFail for any other code, or onError when the call or the body read fails. onAfter follows with
 * the same string.
 */
package com.fenrorex.model.common.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON bodies with OkHttp and delivers every callback on the main thread.
 */
public class HttpRequestClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpRequestClient INSTANCE = new HttpRequestClient();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpRequestClient() {
    }

    public static HttpRequestClient getInstance() {
        return INSTANCE;
    }

    /**
     * Posts jsonBody to url asynchronously. The context may be null.
     */
    public void httpPost(Context context, String url, String jsonBody, final HttpAbsCallbackApi callBack) {
        // The request is built before onBefore runs, so a malformed url throws to the caller and
        // no callback is made.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody)).build();
        // Called on the main thread, onBefore runs at once. From another thread it is posted to
        // the main Handler before any result can be posted, so it still comes first.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onBefore();
            }
        });
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverError(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                // The body is read here, off the main thread, and the response is closed on both
                // paths. A failed read reports onError rather than onSuccess.
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(callBack, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 404 gives onFail("HTTP 404") and then onAfter("HTTP 404"),
                        // while 204 gives onSuccess with a possibly empty body.
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(body);
                            callBack.onAfter(body);
                        } else {
                            String msg = "HTTP " + code;
                            callBack.onFail(msg);
                            callBack.onAfter(msg);
                        }
                    }
                });
            }
        });
    }

    private void deliverError(final HttpAbsCallbackApi callBack, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onError(msg);
                callBack.onAfter(msg);
            }
        });
    }

    /**
     * Callers already on the main thread get the callback synchronously, not one loop pass later.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}
