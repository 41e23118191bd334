/*
 * Stand-in for Baidu location SDK's com.baidu.location.LocationClientOption: how a LocationClient
 * locates. Scan span below 1000 ms (the default 0) means one fix per start.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean openGps;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        // The stand-in always fills the address (module code reads it even where it did not ask).
    }

    public void setCoorType(String coorType) {
        // Fixes are handed on in the coordinates the device gives; the map stand-in uses the same.
    }
}
