/*
 * No code here assigns data, so getData returns null until filled.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

/**
 * 积分商城商品列表的回执：status、error，data 为一页商品（MallItemData）。
 */
public class MallItem extends Code {

	private MallItemData data;

	public MallItemData getData() {
		return data;
	}
}
