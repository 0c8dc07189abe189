package com.callenia.domain.fishreport;

import com.callenia.domain.fishskill.FishSkillDetailContent;

public class FishReportDiaryDetailMessage extends FishSkillDetailContent {
}
