/*
 * Stand-in for the host app's sign-in holder (com.fenrorex.asmack.utils.ALoginResUtil): the signed-in
 * user as the host stored it (see ASpUtil for the preferences); fields are null when nobody is.
 */
package com.fenrorex.asmack.utils;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.fenrorex.asmack.entity.model.LoginRes;

public final class ALoginResUtil {

    private ALoginResUtil() {
    }

    /** Never null. */
    public static LoginRes getLoginRes() {
        SharedPreferences prefs = ASpUtil.prefs(ActivityThread.currentApplication());
        LoginRes res = new LoginRes();
        res.username = prefs.getString(ASpUtil.KEY_USERNAME, null);
        res.monoid = prefs.getString(ASpUtil.KEY_MONOID, null);
        return res;
    }
}
