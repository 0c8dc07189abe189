// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 可下拉刷新的 ListView. 和原库一样, 刷新头是列表的第一个 header (position 0), 刷新尾是 footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected void addLoadingLayouts(LoadingLayout header, ListView list, LoadingLayout footer) {
        Context context = getContext();
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(header, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(headerFrame, null, false);
        FrameLayout footerFrame = new FrameLayout(context);
        footerFrame.addView(footer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        list.addFooterView(footerFrame, null, false);
        addViewInternal(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isListAtEnd(getRefreshableView());
    }
}
