/*
 * Chat history response; data is a list of Talk messages and is null until filled.
 */
package com.callenia.domain.talk;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 聊天记录的返回 (diaoyu.users.message.get)
 */
public class NewTalk extends Code {
    private List<Talk> data;

    public List<Talk> getData() {
        return data;
    }
}
