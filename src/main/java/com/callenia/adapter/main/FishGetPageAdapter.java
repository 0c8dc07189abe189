package com.callenia.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order (catches, places and team tabs). The
 * fragments stay alive in the given manager while the pager moves between them.
 */
public class FishGetPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public FishGetPageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
