package com.callenia.domain.joke;

import com.callenia.domain.fishskill.FishSkillDetailContent;

public class Joke extends FishSkillDetailContent {
}
