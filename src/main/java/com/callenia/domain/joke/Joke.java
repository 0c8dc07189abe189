/*
 * Block type used in FishJokeList rows, adding nothing to FishSkillDetailContent except its own
 * serialVersionUID.
 */
package com.callenia.domain.joke;

import com.callenia.domain.fishskill.FishSkillDetailContent;

/**
 * 笑话正文的一个内容块（文字笑话取第一块的 contents），与文章内容块（FishSkillDetailContent）相同。
 */
public class Joke extends FishSkillDetailContent {

	private static final long serialVersionUID = 1L;
}
