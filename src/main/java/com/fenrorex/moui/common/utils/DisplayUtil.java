/*
 * Converts dp to pixels by screen density; adding 0.5 makes the int cast round, so 10.3dp at
 * density 1.5 gives 15 px.
 */
package com.fenrorex.moui.common.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
