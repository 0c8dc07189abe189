/*
 * Nothing here sets data, so getData is null when the reply lacks it.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.login.Code;

/**
 * 创建组队前检查（diaoyu.yuchang.team.check）的回执，data.code 为检查结果。
 */
public class MakeCheck extends Code {

	private MakeCheckData data;

	public MakeCheckData getData() {
		return data;
	}
}
