// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line through points, kept by the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A line drawn through its points in order. */
public final class Polyline extends Overlay {

    final List<LatLng> points;
    final int color;
    final int width;

    Polyline(List<LatLng> points, int color, int width, int zIndex) {
        super(zIndex);
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
        this.color = color;
        this.width = width;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
