package com.callenia.domain.fishreport;

public class FishReportGreatDetailList extends FishReportAutoDyneList {
}
