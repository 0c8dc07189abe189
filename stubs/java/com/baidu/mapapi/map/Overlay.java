// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something added to a map.
package com.baidu.mapapi.map;

/** Base of what BaiduMap.addOverlay returns; kept by the map until clear(). */
public abstract class Overlay {

    final int zIndex;
    BaiduMap map;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Redraws the map this overlay is on, after a change. */
    void changed() {
        if (map != null) {
            map.refresh();
        }
    }
}
