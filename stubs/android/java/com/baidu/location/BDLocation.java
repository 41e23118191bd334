/*
 * Stand-in for Baidu location SDK's com.baidu.location.BDLocation: one fix as LocationClient hands
 * it on. A GPS fix has type 61, any other provider's 161, a failure 62 without position or address.
 * The address fields and getLocationWhere (1 in China, 0 abroad) come from the nearest place of the
 * geocoder stand-in's place list.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    static final int TypeCriteriaException = 62;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;
    int locationWhere;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** 1 when the fix lies in China, 0 abroad. */
    public int getLocationWhere() {
        return locationWhere;
    }
}
