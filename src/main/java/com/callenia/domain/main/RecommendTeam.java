/*
 * Team suggestion response; data holds one team rather than a list, and it may be null.
 */
package com.callenia.domain.main;

import com.callenia.domain.login.Code;

/**
 * 推荐组队（diaoyu.yuchang.team.suggest）的回执，data 为推荐的一支队伍。
 */
public class RecommendTeam extends Code {

	private RecommendTeamData data;

	public RecommendTeamData getData() {
		return data;
	}
}
