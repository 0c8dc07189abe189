package com.callenia.domain.main;

import com.callenia.domain.fishreport.FishReportAutoDyneList;

public class NewRecommendSelf extends FishReportAutoDyneList {
}
