package com.callenia.domain.my;

/**
 * 朋友圈邀请其他人响应的数据
 *
 */
public class InviteData {
}
