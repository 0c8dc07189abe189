/*
 * Friend search and nearby response; data holds the result page and is null until filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 搜索钓友和周边钓友的返回 (diaoyu.users.search, diaoyu.users.near.list)
 */
public class SearchFriendRes extends Code {
    private SearchFriendResData data;

    public SearchFriendResData getData() {
        return data;
    }
}
