/*
 * Adds the one-based picture index, as text, to a content block; "3" marks the diary's third
 * picture, and it starts empty.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.fishskill.FishSkillDetailContent;

/**
 * 日记正文的一段，与文章内容块（FishSkillDetailContent）相同，另有 index：
 * 图片段在日记全部图片中的序号（从 1 开始）。type "0" 为表头（FishReportDiaryDetailMessageHead）。
 */
public class FishReportDiaryDetailMessage extends FishSkillDetailContent {

	private static final long serialVersionUID = 1L;

	private String index = "";

	public String getIndex() {
		return index;
	}
}
