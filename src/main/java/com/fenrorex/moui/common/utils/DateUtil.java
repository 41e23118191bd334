package com.fenrorex.moui.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class DateUtil {

    /** A duration in milliseconds as hh:mm:ss. */
    public static String getHH_mm_ss(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 90000000 ms gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String now(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
