// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection: converts between map points and
// view pixels with plain Web-Mercator maths (256-pixel tiles, view centre = map status target).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Map point <-> pixel in the map view, from the map's current centre and zoom. */
public final class Projection {

    private static final double MAX_LAT = 85.05112878;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double scale = worldSize(status.zoom);
        double x = (worldX(latLng.longitude) - worldX(status.target.longitude)) * scale + map.viewWidth() / 2.0;
        double y = (worldY(latLng.latitude) - worldY(status.target.latitude)) * scale + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = worldSize(status.zoom);
        double wx = worldX(status.target.longitude) + (point.x - map.viewWidth() / 2.0) / scale;
        double wy = worldY(status.target.latitude) + (point.y - map.viewHeight() / 2.0) / scale;
        double lng = wx * 360.0 - 180.0;
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((wy - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    /** Ground metres one pixel covers at a latitude. */
    double metersPerPixel(double latitude) {
        return 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude)) / worldSize(map.getMapStatus().zoom);
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double worldX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
