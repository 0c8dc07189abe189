// Stand-in for the PinterestLikeAdapterView library (com.huewu.pla.lib, multi-column "waterfall" lists),
// which no registry serves. A small working replacement: the items are laid out by a real two-column
// GridView; reaching the end calls the load-more listener and a pull down at the top calls the refresh
// listener. The app calls two of its members only by obfuscated names whose library names are not
// known here, E and gj; they are kept under those names. Called members only.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可在顶部下拉刷新的两列列表.
 */
public class MultiColumnPullToRefreshListView extends MultiColumnListView {

    /** 下拉刷新的监听 */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private final int pullThreshold;
    private float downY;
    private boolean downAtTop;

    public MultiColumnPullToRefreshListView(Context context) {
        this(context, null);
    }

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** 设置下拉刷新的监听 */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** 是否允许下拉刷新 (默认允许) */
    public void E(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** 回到顶部 */
    public void gj() {
        setSelection(0);
    }

    /**
     * 下拉刷新: 在顶部拉过一段距离松手时调用, 也可直接调用. 正在刷新或不允许时返回 false.
     */
    public boolean pullToRefresh() {
        if (!refreshEnabled || refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.onRefresh();
        return true;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = isAtTop();
                break;
            case MotionEvent.ACTION_UP:
                if (downAtTop && isAtTop() && ev.getY() - downY >= pullThreshold) {
                    pullToRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
