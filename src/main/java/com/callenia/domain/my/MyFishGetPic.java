package com.callenia.domain.my;

import com.callenia.domain.fishreport.FishReportAutoDyneList;

/**
 * 渔获的一张图片 (pic 列表的元素)
 * 与自拍渔获的 FishReportAutoDyneList 是同一种图片
 */
public class MyFishGetPic extends FishReportAutoDyneList {
}
