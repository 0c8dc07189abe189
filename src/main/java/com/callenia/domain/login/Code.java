package com.callenia.domain.login;

import java.io.Serializable;

/**
 * 接口回执的公共部分：status 为 "1" 成功、"0" 失败，失败时 error 为提示文字。
 * 只带回执的接口直接解析为本类；带 data 的回执类继承本类再加 data。
 * 可序列化，这样作为 Intent 参数传递的回执（如 UserFoot）连同 status、error 一起传过去。
 */
public class Code implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status = "";
	private String error = "";

	public String getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}
}
