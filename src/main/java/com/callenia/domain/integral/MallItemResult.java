/*
 * One mall list entry, shaped exactly like MallItemInfoData and adding no fields.
 */
package com.callenia.domain.integral;

/**
 * 积分商城列表中的一件商品，与商品详情（MallItemInfoData：itemid、封面 pic_url、标题、积分与现金价格）同形。
 */
public class MallItemResult extends MallItemInfoData {

	private static final long serialVersionUID = 1L;
}
