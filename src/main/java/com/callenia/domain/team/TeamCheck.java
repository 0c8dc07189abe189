package com.callenia.domain.team;

import com.callenia.domain.fishplace.MakeCheck;

/**
 * 能否加入组队的返回 (diaoyu.yuchang.team.checkjoin)
 * 与能否发起组队的 MakeCheck 相同, data.code 为结果
 */
public class TeamCheck extends MakeCheck {
}
