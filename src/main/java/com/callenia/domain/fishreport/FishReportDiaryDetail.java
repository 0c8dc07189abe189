package com.callenia.domain.fishreport;

public class FishReportDiaryDetail {
}
