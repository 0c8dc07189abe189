package com.callenia.domain.fishskill;

public class FishSkillDetailContent {
}
