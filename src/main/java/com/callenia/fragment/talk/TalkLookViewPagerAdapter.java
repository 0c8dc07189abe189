package com.callenia.fragment.talk;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.callenia.adapter.register.ViewPageAdpater;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情翻页: one emoji grid per page. The grids are built by the chat screen; like any page of
 * prepared views they are only attached and detached.
 */
public class TalkLookViewPagerAdapter extends ViewPageAdpater {

    public TalkLookViewPagerAdapter(Activity context, List<GridView> list) {
        super(new ArrayList<View>(list));
    }
}
