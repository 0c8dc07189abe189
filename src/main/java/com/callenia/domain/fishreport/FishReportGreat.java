package com.callenia.domain.fishreport;

public class FishReportGreat {
}
