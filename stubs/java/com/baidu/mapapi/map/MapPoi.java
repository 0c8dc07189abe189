// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (a labelled place of the base map).
// The stand-in map has no base-map places, so it never makes one and never calls onMapPoiClick.
package com.baidu.mapapi.map;

/** A base-map place; none exist on the stand-in's plain map. */
public final class MapPoi {

    private MapPoi() {
    }
}
