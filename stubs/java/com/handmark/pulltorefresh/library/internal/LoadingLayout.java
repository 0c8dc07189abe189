// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), which no registry serves.
// A small working replacement: real views that wrap a real scrolling view, show a loading header/footer
// and call the app's refresh listener when the user pulls past the end (or when pullToRefresh is called).
// Called members only.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * 刷新头或尾: 一行状态文字和一行上次更新时间. 空闲时隐藏.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView stateText;
    private final TextView updatedText;
    private final String pullLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        updatedText = new TextView(context);
        updatedText.setGravity(Gravity.CENTER);
        updatedText.setVisibility(GONE);
        addView(stateText);
        addView(updatedText);
        reset();
    }

    /** 正在拉动; ready 为 true 时松手即刷新 */
    public void pulling(boolean ready) {
        stateText.setText(ready ? "松开刷新" : pullLabel);
        setVisibility(VISIBLE);
    }

    public void refreshing() {
        stateText.setText("正在加载...");
        setVisibility(VISIBLE);
    }

    public void reset() {
        stateText.setText(pullLabel);
        setVisibility(GONE);
    }

    public CharSequence getStateText() {
        return stateText.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        updatedText.setText(label);
        updatedText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getLastUpdatedLabel() {
        return updatedText.getText();
    }
}
