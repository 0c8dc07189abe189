/*
 * Message list response; data has no initializer, so getData returns null until the list is
 * filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 消息列表的返回 (diaoyu.users.message.list)
 * data 为每个会话的最新一条消息
 */
public class AllMessage extends Code {
    private List<Messages> data;

    public List<Messages> getData() {
        return data;
    }
}
