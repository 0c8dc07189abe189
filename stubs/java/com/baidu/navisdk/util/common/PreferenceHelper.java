// Stand-in for the Baidu navi SDK's com.baidu.navisdk.util.common.PreferenceHelper: the SDK's own
// settings, kept in SharedPreferences.
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Navi SDK settings store. */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("navi_sdk_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
