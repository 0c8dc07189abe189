// Stand-in for the Baidu navi SDK's com.baidu.navisdk.ui.widget.RoutePlanObserver: the SDK's own
// progress UI for route planning, given to BNRoutePlaner.setObserver. Planning never starts without
// the navi engine, so it is kept but never told anything.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/** Route-plan progress UI bound to an activity. */
public class RoutePlanObserver {

    /** Asked to open the offline-data downloader. */
    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    private final Activity activity;
    private final IJumpToDownloadListener downloadListener;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener downloadListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
    }
}
