// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: a fix from the device, in the
// coordinate type the client asked for.
package com.baidu.location;

/** A position fix: latitude and longitude in degrees, radius (accuracy) in metres. */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
