/*
 * Forwards each broadcast it receives, with its context and intent, to the callback given at
 * construction.
 */
package com.fenrorex.moui.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that hands every broadcast to its callback.
 */
public class CommonedBroadcastReceiver extends BroadcastReceiver {

    private final CommonedBroadcastReceiverCallBack mCallBack;

    public CommonedBroadcastReceiver(CommonedBroadcastReceiverCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is not checked, so a null one passed to the constructor throws here on the
        // first broadcast.
        mCallBack.onReceiver(context, intent);
    }

    public interface CommonedBroadcastReceiverCallBack {
        void onReceiver(Context context, Intent intent);
    }
}
