package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the ConnectivityManager.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Like isConnected, and tells the user when there is no network. */
    public static boolean isConnectedAndToast(Context context) {
        boolean connected = isConnected(context);
        if (!connected) {
            // UIUtils posts the toast to the main thread, so this may be called from any thread.
            UIUtils.showToast("网络不可用，请检查网络设置");
        }
        return connected;
    }
}
