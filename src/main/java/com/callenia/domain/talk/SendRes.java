/*
 * Send response; data is the sent Talk and is null until filled, for example when no message comes
 * back.
 */
package com.callenia.domain.talk;

import com.callenia.domain.login.Code;

/**
 * 发送消息的返回 (diaoyu.users.message.add, diaoyu.yuchang.team.reply), data 是发出的这条
 */
public class SendRes extends Code {
    private Talk data;

    public Talk getData() {
        return data;
    }
}
