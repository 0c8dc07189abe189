package com.callenia.domain.news;

import com.callenia.domain.fishskill.FishSkillDetailContent;

/**
 * 资讯正文的一段
 * type: 1 文字 (contents) / 2 图片 (maxpic, width, height), 与钓技正文的 FishSkillDetailContent 相同
 */
public class FishNewsContent extends FishSkillDetailContent {
}
