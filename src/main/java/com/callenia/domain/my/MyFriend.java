/*
 * Friend list response; data is a list of Friend rows and is null until filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 钓友列表的返回 (diaoyu.users.friends.get)
 */
public class MyFriend extends Code {
    private List<Friend> data;

    public List<Friend> getData() {
        return data;
    }
}
