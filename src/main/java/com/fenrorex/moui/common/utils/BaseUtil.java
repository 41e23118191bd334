/*
 * Returns the application object stored by CommonApplication as the context, and passes info
 * messages straight to Android's Log.
 */
package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.util.Log;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

/**
 * Application context and logging.
 */
public class BaseUtil {

    public static Context getApplicationContext() {
        return CommonApplication.getmApplication();
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
