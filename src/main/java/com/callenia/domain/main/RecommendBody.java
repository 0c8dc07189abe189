/*
 * Older home recommendation response; data is null until filled.
 */
package com.callenia.domain.main;

import com.callenia.domain.login.Code;

/**
 * 旧版首页推荐的回执：status、error，data 为 RecommendBodyData。
 */
public class RecommendBody extends Code {

	private RecommendBodyData data;

	public RecommendBodyData getData() {
		return data;
	}
}
