package com.callenia.domain.user;

import com.callenia.domain.login.NormalLogin;

/**
 * 用户资料 (登录和 diaoyu.users.full.info 的 data)
 * 在普通登录的字段之上加渔获数, 组队数和是否设过密码
 */
public class UserData extends NormalLogin {
    private String pics = ""; // 渔获数
    private String activitjoin = ""; // 参加的组队数
    private String setpasswd = ""; // "0" 还未设置密码

    public String getPics() {
        return pics;
    }

    public String getActivitjoin() {
        return activitjoin;
    }

    public String getSetpasswd() {
        return setpasswd;
    }
}
