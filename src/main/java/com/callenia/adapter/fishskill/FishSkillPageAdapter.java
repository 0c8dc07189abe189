/*
 * Pairs a list of skill-list fragments with a parallel list of categories. FishGetPageAdapter
 * handles the paging, and each tab title comes from the category at the same index.
 */
package com.callenia.adapter.fishskill;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.callenia.adapter.main.FishGetPageAdapter;
import com.callenia.domain.fishskill.InitFishSkill;
import com.callenia.fragment.fishskill.FishSkillListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One skill list page per category; the tab title is the category's title.
 */
public class FishSkillPageAdapter extends FishGetPageAdapter {

    private List<InitFishSkill> titles;

    public FishSkillPageAdapter(FragmentManager fm, List<InitFishSkill> titles,
            List<FishSkillListFragment> list) {
        super(fm, new ArrayList<Fragment>(list));
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The categories are index-aligned with the fragment list, so titles needs an entry for
        // every page.
        return titles.get(position).getTitle();
    }
}
