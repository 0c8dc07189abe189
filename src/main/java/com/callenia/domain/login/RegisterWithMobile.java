/*
 * Mobile registration response that carries the new account's uid and password as strings, plus
 * the profile in info, which may be null.
 */
package com.callenia.domain.login;

/**
 * 手机号注册的回执：status、error、新账号的 uid 与 password，info 为用户资料。
 */
public class RegisterWithMobile extends Code {

	private String uid = "";
	private String password = "";
	private NormalLogin info;

	public String getUid() {
		return uid;
	}

	public String getPassword() {
		return password;
	}

	public NormalLogin getInfo() {
		return info;
	}
}
