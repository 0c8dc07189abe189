/*
 * Joke or funny-picture detail response that adds data to Code's status and error; data is null
 * until filled.
 */
package com.callenia.domain.joke;

import com.callenia.domain.login.Code;

/**
 * 笑话或趣图详情的回执：status、error，data 为 FishJokeDetailData。
 */
public class FishJokeDetail extends Code {

	private FishJokeDetailData data;

	public FishJokeDetailData getData() {
		return data;
	}
}
