/*
 * Writes info and error lines to the Android log under one fixed tag, each message followed by its
 * extra arguments, separated by spaces.
 */
package com.fenrorex.logger;

import android.util.Log;

/**
 * Log helper over android.util.Log. Extra arguments are appended to the message.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        // A null message becomes "null", and each null argument appends "null" too; for example
        // ("a", 1, null) logs "a 1 null".
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        if (args != null) {
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
        }
        return builder.toString();
    }
}
