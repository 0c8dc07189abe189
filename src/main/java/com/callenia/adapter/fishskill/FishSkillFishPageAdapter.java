package com.callenia.adapter.fishskill;

import android.support.v4.app.Fragment;

import com.callenia.adapter.main.FishGetPageAdapter;

import java.util.List;

/**
 * Fragment pages nested in a parent fragment (fish and gear guides), with tab titles for the
 * TabPageIndicator. When titles has one entry less than the pages, the first page is the
 * "all" overview and the titles name the pages after it.
 */
public class FishSkillFishPageAdapter extends FishGetPageAdapter {

    private String[] titles;

    public FishSkillFishPageAdapter(Fragment parent, List<Fragment> list, String[] titles) {
        super(parent.getChildFragmentManager(), list);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int index = titles.length < getCount() ? position - (getCount() - titles.length) : position;
        return index < 0 ? "全部" : titles[index];
    }
}
