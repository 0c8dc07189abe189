/*
 * This class never assigns data; an unfilled reply leaves getData returning null.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.login.Code;

/**
 * 渔获自拍列表的回执：status、error，data 为一页自拍图片（FishReportAutoDyneData）。
 */
public class FishReportAutoDyne extends Code {

	private FishReportAutoDyneData data;

	public FishReportAutoDyneData getData() {
		return data;
	}
}
