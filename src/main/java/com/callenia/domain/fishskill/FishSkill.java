/*
 * No code here assigns data, so getData can return null.
 */
package com.callenia.domain.fishskill;

import com.callenia.domain.login.Code;

/**
 * 钓技文章列表的回执：status、error，data 为一页文章（FishSkillData）。
 */
public class FishSkill extends Code {

	private FishSkillData data;

	public FishSkillData getData() {
		return data;
	}
}
