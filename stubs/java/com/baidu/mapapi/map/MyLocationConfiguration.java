// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the map's
// my-location layer is shown.
package com.baidu.mapapi.map;

/** Mode, whether the heading is drawn, and the icon (null: the default dot). */
public class MyLocationConfiguration {

    /** NORMAL only draws the point; FOLLOWING and COMPASS also keep the map centred on it. */
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
