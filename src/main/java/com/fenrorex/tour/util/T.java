/*
 * Shows the given message as a short Android toast in the given context.
 */
package com.fenrorex.tour.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class T {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
