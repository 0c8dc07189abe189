/*
 * Joke list response that adds one page in data to Code's status and error; data is null until
 * filled.
 */
package com.callenia.domain.joke;

import com.callenia.domain.login.Code;

/**
 * 笑话（吐槽）列表的回执：status、error，data 为一页笑话（FishJokeData）。
 */
public class FishJoke extends Code {

	private FishJokeData data;

	public FishJokeData getData() {
		return data;
	}
}
