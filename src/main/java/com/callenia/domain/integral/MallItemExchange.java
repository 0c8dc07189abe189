/*
 * This class never sets data, so getData is null when the reply omits it.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

/**
 * 积分兑换实物的回执：status、error，data 为 MallItemExchangeData。
 */
public class MallItemExchange extends Code {

	private MallItemExchangeData data;

	public MallItemExchangeData getData() {
		return data;
	}
}
