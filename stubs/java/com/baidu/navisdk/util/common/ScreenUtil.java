// Stand-in for the Baidu navi SDK's com.baidu.navisdk.util.common.ScreenUtil.
package com.baidu.navisdk.util.common;

import android.content.Context;

/** Screen unit conversion. */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
