/*
 * Third-party login or bind response; uid defaults to "", while info may still be null.
 */
package com.callenia.domain.login;

/**
 * 第三方（新浪、QQ）登录或绑定的回执：status、error、uid，info 为用户资料（含二维码 qr）。
 */
public class LoginWithOauth extends Code {

	private String uid = "";
	private NormalLogin info;

	public String getUid() {
		return uid;
	}

	public NormalLogin getInfo() {
		return info;
	}
}
