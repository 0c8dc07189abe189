package com.callenia.domain.fishplace;

/**
 * 创建组队前检查的结果：code 为 "0" 可以创建，"1".."4" 为不能创建的原因。
 */
public class MakeCheckData {

	private String code = "";

	public String getCode() {
		return code;
	}
}
