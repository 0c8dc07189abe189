/*
 * getData hands out the held list itself, or null if nothing filled it.
 */
package com.callenia.domain.integral;

import com.callenia.domain.login.Code;

import java.util.List;

/**
 * 积分兑换规则的回执：status、error，data 为规则条目列表（第一条为兑换规则，第二条为说明）。
 */
public class MallExchangeRule extends Code {

	private List<MallExchangeRuleData> data;

	public List<MallExchangeRuleData> getData() {
		return data;
	}
}
