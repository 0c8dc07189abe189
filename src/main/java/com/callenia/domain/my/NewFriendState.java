/*
 * Friend activity response; data holds the activity page and is null until filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 钓友动态的返回 (diaoyu.users.friends.dynamic)
 */
public class NewFriendState extends Code {
    private NewFriendStateData data;

    public NewFriendStateData getData() {
        return data;
    }
}
