/*
 * Stand-in for the host app's route to its sign-in service
 * (com.fenrorex.bridge.arouterservice.information.InformationArouterService): answers from the
 * sign-in the host stored (see com.fenrorex.asmack.utils.ASpUtil); null when there is no host app.
 */
package com.fenrorex.bridge.arouterservice.information;

import android.app.ActivityThread;
import android.app.Application;

import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.bridge.protocol.ILogin;

public final class InformationArouterService {

    private InformationArouterService() {
    }

    public static ILogin getLoginInfo() {
        final Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        return new ILogin() {
            @Override
            public boolean isLogin() {
                return ASpUtil.getHasLogin(app);
            }
        };
    }
}
