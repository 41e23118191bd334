package com.fenrorex.map.application;

import android.app.Application;

/**
 * Start-up of the map library; it runs before any layout holding a MapView is inflated.
 */
public class MapApplication {

    private static Application sApplication;

    /**
     * A later call replaces the stored application.
     */
    public static void init(Application application) {
        sApplication = application;
    }
}
