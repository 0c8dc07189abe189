// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.CoordinateConverter: converts a point to
// BD-09 degrees with the published formulas (CoordTransform).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts a GPS (WGS-84) or COMMON (GCJ-02) point to Baidu's BD-09. */
public class CoordinateConverter {

    /** Source coordinate systems. */
    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** The converted point, or null when no point or source type was given. */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        LatLng gcj = from == CoordType.GPS ? CoordTransform.wgs84ToGcj02(coord) : coord;
        return CoordTransform.gcj02ToBd09(gcj);
    }
}
