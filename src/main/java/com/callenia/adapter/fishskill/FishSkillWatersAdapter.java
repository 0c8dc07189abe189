package com.callenia.adapter.fishskill;

import android.app.Activity;

import com.callenia.domain.fishskill.Waters;

/**
 * 水域网格: kinds of water in the fish guide's grid cells (the first group, then the second).
 */
public class FishSkillWatersAdapter extends FishSkillAllFishGridViewAdapter {

    public FishSkillWatersAdapter(Activity context, Waters[] array) {
        super(context, array);
    }
}
