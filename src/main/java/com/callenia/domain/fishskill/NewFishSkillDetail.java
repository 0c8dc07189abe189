/*
 * The class never sets data, so getData returns null when the reply carried none.
 */
package com.callenia.domain.fishskill;

import com.callenia.domain.login.Code;

/**
 * 钓技文章详情的回执：status、error，data 为 FishSkillDetailData。
 */
public class NewFishSkillDetail extends Code {

	private FishSkillDetailData data;

	public FishSkillDetailData getData() {
		return data;
	}
}
