package com.callenia.domain.joke;

import com.callenia.domain.fishskill.FishSkillDetailData;

/**
 * 笑话或趣图的详情，与文章详情（FishSkillDetailData）相同；正文为内容块列表。
 */
public class FishJokeDetailData extends FishSkillDetailData {
}
