package com.callenia.domain.news;

import com.callenia.domain.fishskill.FishSkillList;

/**
 * 资讯列表的一条
 * 与钓技列表的 FishSkillList 是同一种文章 (pic, title, summary, aid)
 */
public class FishNewsList extends FishSkillList {
}
