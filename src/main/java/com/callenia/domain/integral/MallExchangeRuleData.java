/*
 * Title and contents start as empty strings with no setters; the fixed serialVersionUID gives this
 * class and its subclasses a stable serialized version.
 */
package com.callenia.domain.integral;

import java.io.Serializable;

/**
 * 一条兑换规则：标题和内容。可序列化，因为商品详情里的规则（MallItemInfoDataContents）继承本类并随详情传递。
 */
public class MallExchangeRuleData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";
	private String contents = "";

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
