/*
 * Reply to a team-detail request: Code's status fields plus the team as TeamDetailData.
 */
package com.callenia.domain.team;

import com.callenia.domain.login.Code;

/**
 * 组队详情的返回 (diaoyu.yuchang.team.info)
 */
public class TeamDetail extends Code {
    private TeamDetailData data;

    public TeamDetailData getData() {
        return data;
    }
}
