/*
 * Only act starts null; id and link start as empty strings, so a missing act can be told apart
 * from an empty one.
 */
package com.callenia.domain.homepage;

import java.io.Serializable;

/**
 * 一条广告：act 为打开方式（fine/self/blog/skill/news 等），id 为目标的 id；
 * 没有 act（null）时打开网页地址 link。
 */
public class AD implements Serializable {

	private static final long serialVersionUID = 1L;

	private String act;
	private String id = "";
	private String link = "";

	public String getAct() {
		return act;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}
}
