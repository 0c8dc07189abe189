/*
 * data is never assigned here, so getData returns null when unfilled.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.login.Code;

/**
 * 精华渔获列表的回执：status、error，data 为一页精华相册（FishReportGreatData）。
 */
public class FishReportGreat extends Code {

	private FishReportGreatData data;

	public FishReportGreatData getData() {
		return data;
	}
}
