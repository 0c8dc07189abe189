// Stand-in for the Baidu navi SDK's com.baidu.navisdk.BaiduNaviManager. initEngine's key authorisation
// is a licence check: this stand-in always refuses it, so the navi engine never starts and every
// engine-dependent call answers as an engine that was not initialised would.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/** Entry of the navi SDK. */
public class BaiduNaviManager {

    /** Told when navigation can start (never, without an engine). */
    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    private static final String TAG = "BaiduNaviManager";
    /** Status sent to LBSAuthManagerListener: the key was not authorised. */
    private static final int AUTH_REFUSED = 101;
    private static final String AUTH_REFUSED_MSG = "key authorisation refused (navi SDK stand-in)";

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MapGLSurfaceView mapView;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine: later, on the main thread, engineInitStart, then the key authorisation,
     * which is always refused (status not 0), then engineInitFail.
     */
    public void initEngine(Activity activity, String sdcardPath,
                           final BNaviEngineManager.NaviEngineInitListener initListener,
                           final LBSAuthManagerListener authListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.engineInitStart();
                }
                if (authListener != null) {
                    authListener.onAuthResult(AUTH_REFUSED, AUTH_REFUSED_MSG);
                }
                if (initListener != null) {
                    initListener.engineInitFail();
                }
            }
        });
    }

    /** Without an engine no route is planned: reports the failure and never jumps to the navigator. */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode,
                                boolean realNavigation, int strategy, OnStartNavigationListener listener) {
        Log.w(TAG, "navi engine not initialised; no navigation from " + start + " to " + end);
        Toast.makeText(activity, "导航引擎未初始化", Toast.LENGTH_SHORT).show();
    }

    /** A new navi map view; without an engine it shows only what BNMapController keeps. */
    public MapGLSurfaceView createNMapView(Activity activity) {
        mapView = new MapGLSurfaceView(activity);
        return mapView;
    }

    /** Takes the last created navi map view off the screen and forgets it. */
    public void destroyNMapView() {
        if (mapView != null && mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mapView = null;
    }
}
