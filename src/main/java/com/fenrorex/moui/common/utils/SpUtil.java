package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored search history (keyed by user name; a null name is stored as "null") and bubble messages.
 */
public class SpUtil {

    private static final String HISTORY = "search_history";
    private static final String MESSAGE = "bubble_message";

    public static void setSearchHistory(Context context, String key, String json) {
        // String.valueOf turns a null user name into "null", so all signed-out users share one
        // history.
        prefs(context, HISTORY).edit().putString(String.valueOf(key), json).apply();
    }

    /** The stored history JSON, or "" when none. */
    public static String getHistoryString(Context context, String key) {
        return prefs(context, HISTORY).getString(String.valueOf(key), "");
    }

    public static void clearHistoryString(Context context, String key) {
        prefs(context, HISTORY).edit().remove(String.valueOf(key)).apply();
    }

    public static void setMessageData(Context context, String flag, String json) {
        prefs(context, MESSAGE).edit().putString(flag, json).apply();
    }

    /** The stored message JSON, or "" when none. */
    public static String getMessageString(Context context, String flag) {
        return prefs(context, MESSAGE).getString(flag, "");
    }

    private static SharedPreferences prefs(Context context, String name) {
        // MODE_PRIVATE keeps these files readable by this app only.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
