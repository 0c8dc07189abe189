// Stand-in for the Baidu navi SDK's com.baidu.navisdk.BNaviPoint: a navigation start or end point.
package com.baidu.navisdk;

/** A point (longitude first, as in the SDK) with its name and coordinate type. */
public class BNaviPoint {

    /** Coordinate types a point may be given in. */
    public enum CoordinateType {
        BD09_MC, BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final CoordinateType type;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + " (" + longitude + ", " + latitude + " " + type + ")";
    }
}
