// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
// setRefreshing shows the refreshing state without calling the listener (every caller then loads by
// itself and ends with onRefreshComplete).
// The layouts give no mode, so the mode is BOTH until setMode is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的基类: 包住一个可滚动的 View, 在它滚到头时拉动即刷新.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许从哪一端拉动 */
    public enum Mode {
        /**
         * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub has neither, so
         * pulling can be limited to one end but never switched off.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode end) {
            return this == BOTH || this == end;
        }
    }

    /** 任一端拉动都调用 onRefresh */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉和上拉分别回调 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final boolean built;
    private final int touchSlop;
    private final int pullThreshold;

    /**
     * The library defaults to PULL_FROM_START, but this stub starts at BOTH, so a view never given
     * setMode also refreshes when pulled past its end.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /** 正在刷新的一端, 空闲时为 null */
    private Mode refreshingFrom;
    private boolean scrollingWhileRefreshing;
    private boolean showViewWhileRefreshing = true;

    private float downX;
    private float downY;
    /** 正在拉动的一端, 没有拉动时为 null */
    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullOrientation());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        header = new LoadingLayout(context, true);
        footer = new LoadingLayout(context, false);
        addLoadingLayouts(header, refreshableView, footer);
        built = true;
    }

    /** 建出被包住的 View (XML 属性一并交给它) */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 被包住的 View 是否已滚到开头 */
    protected abstract boolean isReadyForPullStart();

    /** 被包住的 View 是否已滚到末尾 */
    protected abstract boolean isReadyForPullEnd();

    /** 拉动方向, 默认竖直 */
    protected int getPullOrientation() {
        return VERTICAL;
    }

    /** 把刷新头、被包住的 View 和刷新尾放进布局 */
    protected void addLoadingLayouts(LoadingLayout header, T view, LoadingLayout footer) {
        boolean vertical = getOrientation() == VERTICAL;
        int across = LayoutParams.MATCH_PARENT;
        int along = LayoutParams.WRAP_CONTENT;
        addViewInternal(header, vertical ? new LayoutParams(across, along) : new LayoutParams(along, across));
        addViewInternal(view, vertical ? new LayoutParams(across, 0, 1f) : new LayoutParams(0, across, 1f));
        addViewInternal(footer, vertical ? new LayoutParams(across, along) : new LayoutParams(along, across));
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /** XML 里写在本 View 内的子 View 交给被包住的 View (如 ScrollView 的内容) */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** 刷新头和刷新尾一起设置 */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * 从一端拉动刷新: 显示加载状态并调用刷新监听. 用户拉过头松手时调用, 也可直接调用.
     * 正在刷新或这一端不允许时返回 false.
     */
    public boolean pullToRefresh(Mode from) {
        if (refreshingFrom != null || from == Mode.BOTH || !mode.permits(from)) {
            return false;
        }
        showRefreshing(from);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    /** 结束刷新, 收起刷新头和刷新尾 */
    public void onRefreshComplete() {
        refreshingFrom = null;
        pulling = null;
        header.reset();
        footer.reset();
    }

    /** 显示开头的刷新状态, 不调用监听 (调用者自己加载, 完成后调 onRefreshComplete); doScroll 时滚回开头 */
    public void setRefreshing(boolean doScroll) {
        if (refreshingFrom != null) {
            return;
        }
        showRefreshing(Mode.PULL_FROM_START);
        if (doScroll) {
            refreshableView.scrollTo(0, 0);
        }
    }

    /** 刷新时是否仍可滚动被包住的 View */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /** 刷新时是否显示刷新头/尾 */
    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    private void showRefreshing(Mode from) {
        refreshingFrom = from;
        LoadingLayout layout = from == Mode.PULL_FROM_START ? header : footer;
        if (showViewWhileRefreshing) {
            layout.refreshing();
        } else {
            layout.reset();
        }
    }

    private float delta(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getY() - downY : ev.getX() - downX;
    }

    /** 拉动距离够了就认作开始拉动 */
    private boolean startPulling(MotionEvent ev) {
        float d = delta(ev);
        if (d > touchSlop && mode.permits(Mode.PULL_FROM_START) && isReadyForPullStart()) {
            pulling = Mode.PULL_FROM_START;
        } else if (d < -touchSlop && mode.permits(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
            pulling = Mode.PULL_FROM_END;
        }
        return pulling != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (refreshingFrom != null) {
                    return !scrollingWhileRefreshing;
                }
                return startPulling(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = null;
                return refreshingFrom == null && (isReadyForPullStart() || isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (refreshingFrom != null) {
                    return true;
                }
                // Unlike the library, which moves the header or footer into view along with the
                // finger, this stub only shows the layout and swaps its label. The pulled distance
                // only decides which label is shown and whether letting go refreshes.
                if (pulling == null && !startPulling(ev)) {
                    return true;
                }
                (pulling == Mode.PULL_FROM_START ? header : footer).pulling(Math.abs(delta(ev)) >= pullThreshold);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != null) {
                    Mode from = pulling;
                    pulling = null;
                    if (Math.abs(delta(ev)) >= pullThreshold) {
                        pullToRefresh(from);
                    } else {
                        (from == Mode.PULL_FROM_START ? header : footer).reset();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling != null) {
                    (pulling == Mode.PULL_FROM_START ? header : footer).reset();
                    pulling = null;
                }
                return true;
            default:
                return true;
        }
    }

    /** 列表是否滚到开头 */
    protected static boolean isListAtStart(AbsListView list) {
        if (list.getAdapter() == null || list.getCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    /** 列表是否滚到末尾 */
    protected static boolean isListAtEnd(AbsListView list) {
        int count = list.getCount();
        if (list.getAdapter() == null || count == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
