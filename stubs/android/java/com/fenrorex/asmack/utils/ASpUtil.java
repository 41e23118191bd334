/*
 * Stand-in for the host app's sign-in store (com.fenrorex.asmack.utils.ASpUtil). The host keeps the
 * sign-in in SharedPreferences "host_login" (MODE_PRIVATE):
 *   "has_login" boolean - someone is signed in,
 *   "username"  String  - the user's name,
 *   "monoid"    String  - the user's id.
 * Nothing in this module writes them; a test or a run that plays the host sets them.
 */
package com.fenrorex.asmack.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class ASpUtil {

    public static final String PREFS = "host_login";
    public static final String KEY_HAS_LOGIN = "has_login";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_MONOID = "monoid";

    private ASpUtil() {
    }

    public static boolean getHasLogin(Context context) {
        return prefs(context).getBoolean(KEY_HAS_LOGIN, false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
