package com.callenia.domain.team;

import com.callenia.domain.talk.Talk;

/**
 * 组队聊天的一条, 与聊天记录 Talk 相同
 */
public class TeamTalkResult extends Talk {
}
