package com.callenia.domain.fishplace;

import com.callenia.domain.fishreport.FishReportAutoDyneList;

public class FishPlaceDetailHistoryFishGetResult extends FishReportAutoDyneList {
}
