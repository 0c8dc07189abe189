/*
 * data is not assigned by this class, so getData may be null.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

/**
 * 领取奖品的回执：status、error，data 为 AwardReceiveData。
 */
public class AwardReceive extends Code {

	private AwardReceiveData data;

	public AwardReceiveData getData() {
		return data;
	}
}
