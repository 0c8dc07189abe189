/*
 * Team-outing list response; data holds one page of teams and stays null until filled.
 */
package com.callenia.domain.main;

import com.callenia.domain.login.Code;

/**
 * 组队出钓列表的回执：status、error，data 为一页队伍（TeamGoFishListData）。
 */
public class TeamGoFishList extends Code {

	private TeamGoFishListData data;

	public TeamGoFishListData getData() {
		return data;
	}
}
