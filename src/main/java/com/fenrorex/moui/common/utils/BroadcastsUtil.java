package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts to the app's other modules.
 */
public class BroadcastsUtil {

    /** Action telling the talkback (intercom) module that it may take the audio again. */
    public static final String ACTION_RECOVER_TALKBACK = "com.fenrorex.moui.common.recover_talkback";

    public static void sendRecoverTalkbackBoastcasts(Context context) {
        // Unlike the play-state broadcast, this intent has no package set.
        context.sendBroadcast(new Intent(ACTION_RECOVER_TALKBACK));
    }
}
