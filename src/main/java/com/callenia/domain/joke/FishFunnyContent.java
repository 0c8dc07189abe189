package com.callenia.domain.joke;

import com.callenia.domain.fishskill.FishSkillDetailContent;

public class FishFunnyContent extends FishSkillDetailContent {
}
