/*
 * No code in this class assigns data, so getData returns null until filled.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.login.Code;

/**
 * 日记详情的回执：status、error，data 为 FishReportDiaryDetailData。
 */
public class FishReportDiaryDetail extends Code {

	private FishReportDiaryDetailData data;

	public FishReportDiaryDetailData getData() {
		return data;
	}
}
