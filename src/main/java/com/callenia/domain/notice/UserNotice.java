/*
 * Notice list response; data is a list of UserNoticeBody entries and is null until the list is
 * filled.
 */
package com.callenia.domain.notice;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 消息提醒列表的返回 (diaoyu.users.notice.list)
 */
public class UserNotice extends Code {
    private List<UserNoticeBody> data;

    public List<UserNoticeBody> getData() {
        return data;
    }
}
