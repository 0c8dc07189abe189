/*
 * Reply to creating a team: Code's status fields plus a TeamDetailData carrying the new tid.
 */
package com.callenia.domain.team;

import com.callenia.domain.login.Code;

/**
 * 创建组队的返回 (diaoyu.yuchang.team.add), data 带新组队的 tid
 */
public class MakeTeamResault extends Code {
    private TeamDetailData data;

    public TeamDetailData getData() {
        return data;
    }
}
