// Stand-in for the Baidu location SDK's BDLocation: a fix, with the coordinates as its address when one was asked for.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No accuracy is known: 0 metres. */
    public float getRadius() {
        return 0f;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** No city is known without a geocoding service. */
    public String getCity() {
        return null;
    }
}
