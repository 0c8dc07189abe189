/*
 * A like notice made of FriendRequest's sender fields plus the liked item, which starts non-null.
 */
package com.callenia.domain.my;

/**
 * 被赞的通知: 谁在什么时间赞了哪条内容
 */
public class Praised extends FriendRequest {
    private PraisedInfo info = new PraisedInfo(); // 被赞的内容

    public PraisedInfo getInfo() {
        return info;
    }
}
