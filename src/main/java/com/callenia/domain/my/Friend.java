/*
 * One friend row of four strings, each defaulting to ""; SearchFriendResResult extends it with
 * distance and area.
 */
package com.callenia.domain.my;

/**
 * 钓友列表的一行 (diaoyu.users.friends.get)
 */
public class Friend {
    private String uid = ""; // 用户id
    private String username = ""; // 用户名
    private String avatar = ""; // 头像
    private String residecity = ""; // 所在城市

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getResidecity() {
        return residecity;
    }
}
