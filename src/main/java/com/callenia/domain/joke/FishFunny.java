/*
 * Funny-picture list response that adds one page in data to Code's status and error; data is null
 * until filled.
 */
package com.callenia.domain.joke;

import com.callenia.domain.login.Code;

/**
 * 趣图列表的回执：status、error，data 为一页趣图（FishFunnyData）。
 */
public class FishFunny extends Code {

	private FishFunnyData data;

	public FishFunnyData getData() {
		return data;
	}
}
