// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.SDKInitializer;

/** Makes BitmapDescriptors from app resources. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** Decoded now when the SDK was initialised, else when a map first draws it. */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, SDKInitializer.getContext());
    }
}
