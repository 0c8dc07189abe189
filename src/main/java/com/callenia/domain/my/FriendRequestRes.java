package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 处理好友请求 (同意/拒绝/忽略) 和加好友的返回, 只有 status 和 error
 */
public class FriendRequestRes extends Code {
}
