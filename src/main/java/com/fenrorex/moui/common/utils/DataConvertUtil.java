package com.fenrorex.moui.common.utils;

/**
 * Conversions of text values.
 */
public class DataConvertUtil {

    /** The text as a long, or 0 when it is not a number. */
    public long StringToLong(String s) {
        try {
            // Null and values outside the long range also give 0, since both throw
            // NumberFormatException.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
