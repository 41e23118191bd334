package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

/**
 * Application-wide UI helpers.
 */
public class UIUtils {

    /**
     * Bound to the main looper, so toasts are shown there whatever thread posts them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return CommonApplication.getmApplication();
    }

    /** Shows a short toast; safe from any thread, since it is posted to the main thread. */
    public static void showToast(final String msg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
