// Stand-in for the Baidu navi SDK's com.baidu.navisdk.BNaviEngineManager: only its engine-start
// listener type is used (by BaiduNaviManager.initEngine).
package com.baidu.navisdk;

/** Holder of the navi engine's start listener. */
public final class BNaviEngineManager {

    /** Told when the navi engine starts, is ready, or fails. */
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }

    private BNaviEngineManager() {
    }
}
