/*
 * Forwards tour-module startup to MapApplication.init, passing the host Application through
 * unchanged.
 */
package com.fenrorex.tour.application;

import android.app.Application;

import com.fenrorex.map.application.MapApplication;

public class TourApplicationService {

    public static void init(Application application) {
        MapApplication.init(application);
    }
}
