package com.callenia.domain.my;

import com.callenia.domain.user.UserInfo;

/**
 * 用户资料的返回 (diaoyu.users.full.info)
 * 与登录返回的 UserInfo 相同: status, error, data
 */
public class User extends UserInfo {
}
