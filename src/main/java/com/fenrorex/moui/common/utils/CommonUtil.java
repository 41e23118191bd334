package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Assorted helpers: network state, text and number formatting, downloaded recordings, GPS.
 */
public class CommonUtil {

    private static final CommonUtil INSTANCE = new CommonUtil();

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    /** True when there is no connected network. */
    public boolean hasNoActiveNetwork(Context context) {
        return !NetUtils.isConnected(context);
    }

    /** Turns the device's location setting on or off. */
    public static void changeGPSState(Context context, boolean on) {
        // Writing secure settings needs a system-level permission; without it, putInt throws
        // SecurityException.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    /** A play count for display: as is below 10000, else in 万 with one decimal (12345 -> 1.2万). */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Locale.US keeps the decimal point a dot so the ".0" check works: 20000 gives "2.0",
        // shown as 2万.
        String s = String.format(java.util.Locale.US, "%.1f", number / 10000.0);
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "万";
    }

    /** Search text as shown in the field: trimmed, "" for null. */
    public static String formatStr(String s) {
        return s == null ? "" : s.trim();
    }

    /** Search text as sent and matched: every whitespace character removed, "" for null. */
    public static String formatString(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "");
    }

    /** The downloaded file of the audio URL, or null when it has not been downloaded. */
    public static String getRecordPath(String audioUrl) {
        // The name must match the download naming, md5(url) + ".mp3"; the folder path already ends
        // with a separator.
        File file = new File(DownloadUtil.getDownloadDir() + md5(audioUrl) + ".mp3");
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The lowercase hex MD5 digest of the UTF-8 text (32 characters). */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest that starts with 0 still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
