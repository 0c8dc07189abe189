// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLng: a plain coordinate pair.
package com.baidu.mapapi.model;

/** A point in degrees (latitude first, as in the SDK). */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
