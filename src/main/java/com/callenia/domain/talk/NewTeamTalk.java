/*
 * Team chat history response; data holds one page and is null until filled.
 */
package com.callenia.domain.talk;

import com.callenia.domain.login.Code;

/**
 * 组队聊天记录的返回 (diaoyu.yuchang.team.chat)
 */
public class NewTeamTalk extends Code {
    private NewTeamTalkData data;

    public NewTeamTalkData getData() {
        return data;
    }
}
