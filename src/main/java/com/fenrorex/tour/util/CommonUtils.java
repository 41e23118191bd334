package com.fenrorex.tour.util;

import java.text.DecimalFormat;

/**
 * Module helpers.
 */
public class CommonUtils {

    /**
     * Formats a size in bytes with the largest fitting unit, two decimals: "512.00B", "1.23MB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each step is a power of 1024, so 1536 gives "1.50KB". Negative sizes also land in this
        // branch.
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Covers 1 GB and above, so 3221225472 gives "3.00GB".
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
