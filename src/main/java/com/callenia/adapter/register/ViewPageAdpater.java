package com.callenia.adapter.register;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over views the caller has already inflated (e.g. mobile input, then code input). The
 * views are kept by the caller, so a page is only attached and detached, never rebuilt.
 */
public class ViewPageAdpater extends PagerAdapter {

    private List<View> list;

    public ViewPageAdpater(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        // A view can have only one parent; detach it first if a former page left it attached.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
