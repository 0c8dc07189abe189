/*
 * Password login response that adds the profile in info, which is null until filled.
 */
package com.callenia.domain.login;

/**
 * 账号密码登录的回执，info 为用户资料。
 */
public class NormalLoginInfo extends Code {

	private NormalLogin info;

	public NormalLogin getInfo() {
		return info;
	}
}
