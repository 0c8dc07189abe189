package com.callenia.adapter.news;

import android.app.Activity;

import com.callenia.adapter.fishskill.FishSKillListAdapter;
import com.callenia.domain.fishskill.FishSkillList;
import com.callenia.domain.news.FishNewsList;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼资讯: a news item is an article entry like a skill entry, so the rows are the skill list's
 * rows (picture, title, summary). The tap is handled by the list's own click listener.
 */
public class FishNewsAdapter extends FishSKillListAdapter {

    public FishNewsAdapter(Activity context, List<FishNewsList> list) {
        super(context, new ArrayList<FishSkillList>(list));
    }

    /**
     * Takes the current items; the caller calls notifyDataSetChanged.
     */
    public void setData(List<FishNewsList> list) {
        setList(new ArrayList<FishSkillList>(list));
    }
}
