package com.callenia.domain.fishreport;

public class FishReportDiaryDetailMessageHead extends FishReportDiaryDetailMessage {
}
