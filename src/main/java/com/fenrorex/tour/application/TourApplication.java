package com.fenrorex.tour.application;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

/**
 * The module's Application: the maker's common application with the tour services started.
 */
public class TourApplication extends CommonApplication {

    @Override
    public void onCreate() {
        // Base setup runs first, then the tour services start on top of it.
        super.onCreate();
        TourApplicationService.init(this);
    }
}
