/*
 * Nothing in this class sets data; without it, getData returns null.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.login.Code;

/**
 * 精华相册详情的回执：status、error，data 为一页相册图片（FishReportGreatDetailData）。
 */
public class FishReportGreatDetail extends Code {

	private FishReportGreatDetailData data;

	public FishReportGreatDetailData getData() {
		return data;
	}
}
