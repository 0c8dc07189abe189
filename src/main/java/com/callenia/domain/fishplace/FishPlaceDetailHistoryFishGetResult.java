package com.callenia.domain.fishplace;

import com.callenia.domain.fishreport.FishReportAutoDyneList;

/**
 * 钓点历史渔获中的一张图片，与渔获自拍图片（FishReportAutoDyneList）相同。
 */
public class FishPlaceDetailHistoryFishGetResult extends FishReportAutoDyneList {
}
