/*
 * Nickname registration response; info holds the new profile and is null until filled.
 */
package com.callenia.domain.login;

/**
 * 昵称注册（未注册设备）的回执：status、error，info 为注册后的用户资料。
 */
public class LoginWithName extends Code {

	private NormalLogin info;

	public NormalLogin getInfo() {
		return info;
	}
}
