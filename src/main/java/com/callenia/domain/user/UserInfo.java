/*
 * Login and profile reply: Code's status fields plus the user's profile as UserData.
 */
package com.callenia.domain.user;

import com.callenia.domain.login.Code;

/**
 * 登录和用户资料的返回 (diaoyu.users.register, diaoyu.users.login, diaoyu.users.device.get)
 */
public class UserInfo extends Code {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
