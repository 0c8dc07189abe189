package com.callenia.domain.main;

import java.io.Serializable;

/**
 * 一个筛选条件：id 与显示名 name。"附近"一类的 id 为半径。作为 Intent 的 "pre" 传递，所以可序列化。
 */
public class DistrictCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
