/*
 * Home recommendation response; data bundles the feed, photos, menu and weekly technique, and is
 * null until filled.
 */
package com.callenia.domain.main;

import com.callenia.domain.login.Code;

/**
 * 首页推荐的回执：status、error，data 为 NewRecommendData（动态、精选图片、菜单、本周钓技）。
 */
public class NewRecommend extends Code {

	private NewRecommendData data;

	public NewRecommendData getData() {
		return data;
	}
}
