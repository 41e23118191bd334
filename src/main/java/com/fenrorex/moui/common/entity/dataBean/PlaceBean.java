/*
 * Holds a location fix that is built once through the constructor. Only latitude, longitude and
 * city have getters, and city is the one field that can change later.
 */
package com.fenrorex.moui.common.entity.dataBean;

import java.io.Serializable;

/**
 * A location fix: where the user is, with the place names the location service gave.
 */
public class PlaceBean implements Serializable {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String address;
    private int locType;

    public PlaceBean(double latitude, double longitude, String province, String city, String address, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.address = address;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * Replaces only the city name; the coordinates and the other names keep their constructed
     * values.
     */
    public void setCity(String city) {
        this.city = city;
    }
}
