// Stand-in for the zxing Android camera-capture code (com.zxing.camera / decoding / view), which no
// registry serves. The camera is a plain stand-in device: each preview frame is read from the image file
// named by the setting "preview_image" in the SharedPreferences file "zxing_camera" (an absolute path);
// decoding is done for real by zxing core, and a result goes to CaptureActivity.handleDecode.
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描页闲置五分钟后自动关闭; 每次 onActivity 重新计时.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
