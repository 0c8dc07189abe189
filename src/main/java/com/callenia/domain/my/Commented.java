/*
 * A comment notice made of FriendRequest's sender fields plus the commented item.
 */
package com.callenia.domain.my;

/**
 * 被评论的通知: 谁在什么时间评论了哪条内容
 */
public class Commented extends FriendRequest {
    private CommentedInfo info = new CommentedInfo(); // 被评论的内容

    public CommentedInfo getInfo() {
        return info;
    }
}
