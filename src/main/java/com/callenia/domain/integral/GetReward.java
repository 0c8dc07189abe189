/*
 * Nothing in this class sets data; unfilled, getData returns null.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

/**
 * 奖品列表的回执：status、error，data 为一页奖品（GetRewardData）。
 */
public class GetReward extends Code {

	private GetRewardData data;

	public GetRewardData getData() {
		return data;
	}
}
