// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView; XML 里写在它里面的内容放进 ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scroll = new ScrollView(context, attrs);
        scroll.setId(View.NO_ID);
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View content = scroll.getChildAt(0);
        return content == null || scroll.getScrollY() + scroll.getHeight() >= content.getHeight();
    }
}
