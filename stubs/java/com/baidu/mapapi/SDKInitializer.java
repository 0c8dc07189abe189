// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): no SDK is served, so this plain
// class keeps the application context the map parts use.
package com.baidu.mapapi;

import android.content.Context;

/** Start of the map SDK: keeps the application context. */
public final class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Stand-in accessor: the context given to initialize, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
