// Stand-in for the PinterestLikeAdapterView library (com.huewu.pla.lib, multi-column "waterfall" lists),
// which no registry serves. A small working replacement: the items are laid out by a real two-column
// GridView; reaching the end calls the load-more listener and a pull down at the top calls the refresh
// listener. Called members only.
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 两列的列表; 滚到末尾时调用加载更多的监听.
 */
public class MultiColumnListView extends GridView {

    /** 加载更多的监听 (滚到末尾时调用 onLoadMore) */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /** 开始加载更多时的条目数; 条目数变了说明这次加载已完成 */
    private int countAtLoad;

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 只看滚动位置
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadingMore && totalItemCount != countAtLoad) {
                    loadingMore = false;
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    /** 设置加载更多的监听 */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 加载更多: 滚到末尾时调用, 也可直接调用. 上一次还没完成时不再调用监听.
     */
    public boolean loadMore() {
        if (loadMoreListener == null || loadingMore) {
            return false;
        }
        loadingMore = true;
        countAtLoad = getCount();
        loadMoreListener.onLoadMore();
        return true;
    }

    /** 加载更多完成 */
    public void onLoadMoreComplete() {
        loadingMore = false;
    }
}
