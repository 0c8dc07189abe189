package com.callenia.domain.fishreport;

/**
 * 精华相册中的一张图片，与渔获自拍图片（FishReportAutoDyneList）相同。
 */
public class FishReportGreatDetailList extends FishReportAutoDyneList {
}
