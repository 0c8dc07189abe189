/*
 * Detail response for a mall item, adding data to Code's status and error; data has no initializer
 * and stays null until filled.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

/**
 * 积分商城商品详情的回执：status、error，data 为 MallItemInfoData。
 */
public class MallItemInfo extends Code {

	private MallItemInfoData data;

	public MallItemInfoData getData() {
		return data;
	}
}
