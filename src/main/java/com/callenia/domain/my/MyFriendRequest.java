/*
 * Friend request list response; each entry is a plain FriendRequest, and data stays null until the
 * list is filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 好友请求列表的返回 (diaoyu.users.notice.get, type friend)
 */
public class MyFriendRequest extends Code {
    private List<FriendRequest> data;

    public List<FriendRequest> getData() {
        return data;
    }
}
