// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可左右拉动刷新的 ViewPager: 在第一页向右拉为"下拉", 在最后一页向左拉为"上拉".
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPullOrientation() {
        return HORIZONTAL;
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager pager = new ViewPager(context, attrs);
        pager.setId(View.generateViewId());
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ViewPager pager = getRefreshableView();
        PagerAdapter adapter = pager.getAdapter();
        return adapter == null || pager.getCurrentItem() >= adapter.getCount() - 1;
    }
}
