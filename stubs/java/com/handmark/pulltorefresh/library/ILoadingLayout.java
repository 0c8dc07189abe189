// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
package com.handmark.pulltorefresh.library;

/**
 * 刷新头/尾的可设置部分.
 */
public interface ILoadingLayout {

    /** 设置"上次更新"的文字 */
    void setLastUpdatedLabel(CharSequence label);
}
