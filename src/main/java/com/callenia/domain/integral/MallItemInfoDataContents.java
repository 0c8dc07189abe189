/*
 * One exchange rule in an item's detail, using MallExchangeRuleData's fields unchanged.
 */
package com.callenia.domain.integral;

/**
 * 商品详情里的一条兑换条规（标题和内容），与兑换规则条目（MallExchangeRuleData）相同。
 */
public class MallItemInfoDataContents extends MallExchangeRuleData {

	private static final long serialVersionUID = 1L;
}
