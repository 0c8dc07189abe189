/*
 * data is not set by any code here, so getData may return null.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.login.Code;

/**
 * 渔获日记列表的回执：status、error，data 为一页日记（FishReportDiaryData）。
 */
public class FishReportDiary extends Code {

	private FishReportDiaryData data;

	public FishReportDiaryData getData() {
		return data;
	}
}
