/*
 * Home-page selfie photo that adds no fields to FishReportAutoDyneList, so both parse the same
 * way.
 */
package com.callenia.domain.main;

import com.callenia.domain.fishreport.FishReportAutoDyneList;

/**
 * 首页推荐的一张渔获自拍图片，与渔获自拍图片（FishReportAutoDyneList）相同。
 */
public class NewRecommendSelf extends FishReportAutoDyneList {

	private static final long serialVersionUID = 1L;
}
