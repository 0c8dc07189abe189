/*
 * Reply listing team members: Code's status fields plus a TeamFriendData payload.
 */
package com.callenia.domain.team;

import com.callenia.domain.login.Code;

/**
 * 组队成员的返回 (diaoyu.yuchang.team.user)
 */
public class TeamFriend extends Code {
    private TeamFriendData data;

    public TeamFriendData getData() {
        return data;
    }
}
