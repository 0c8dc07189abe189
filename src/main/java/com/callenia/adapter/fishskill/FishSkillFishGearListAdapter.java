package com.callenia.adapter.fishskill;

import android.app.Activity;

import com.callenia.domain.fishskill.FishGear;

/**
 * 渔具网格: gear items in the fish guide's grid cells.
 */
public class FishSkillFishGearListAdapter extends FishSkillAllFishGridViewAdapter {

    public FishSkillFishGearListAdapter(Activity context, FishGear[] array) {
        super(context, array);
    }
}
