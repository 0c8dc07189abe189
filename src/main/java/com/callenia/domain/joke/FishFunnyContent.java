/*
 * One text or picture block of a funny picture's body, with FishSkillDetailContent's fields
 * unchanged apart from its own serialVersionUID.
 */
package com.callenia.domain.joke;

import com.callenia.domain.fishskill.FishSkillDetailContent;

/**
 * 趣图正文的一个内容块（文字或图片），与文章内容块（FishSkillDetailContent）相同。
 */
public class FishFunnyContent extends FishSkillDetailContent {

	private static final long serialVersionUID = 1L;
}
