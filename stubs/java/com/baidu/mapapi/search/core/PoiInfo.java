// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A found place: its name, city and point. */
public class PoiInfo {

    public String name;
    public String city;
    public LatLng location;
}
