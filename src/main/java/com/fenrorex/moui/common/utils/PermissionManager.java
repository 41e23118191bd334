package com.fenrorex.moui.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by code. Code 2: storage.
 */
public class PermissionManager {

    public static final int STORAGE = 2;

    /**
     * True when every permission of the codes is granted; otherwise asks for the missing ones
     * (request code: the first code) and returns false.
     */
    public static boolean checkPermission(Activity activity, int[] codes) {
        List<String> missing = new ArrayList<>();
        for (int code : codes) {
            for (String permission : permissions(code)) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // An empty codes array also returns true here, before codes[0] would be read.
        if (missing.isEmpty()) {
            return true;
        }
        // The result arrives in the activity's onRequestPermissionsResult under codes[0].
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), codes[0]);
        return false;
    }

    private static String[] permissions(int code) {
        switch (code) {
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                // Each new code needs a case here, or checkPermission throws.
                throw new IllegalArgumentException("unknown permission code " + code);
        }
    }
}
