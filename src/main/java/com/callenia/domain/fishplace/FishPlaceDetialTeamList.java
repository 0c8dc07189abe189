/*
 * data is never set by this class; an unfilled reply leaves getData returning null.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.login.Code;

/**
 * 钓点下组队列表的回执：status、error，data 为 FishPlaceDetialTeamListData。
 */
public class FishPlaceDetialTeamList extends Code {

	private FishPlaceDetialTeamListData data;

	public FishPlaceDetialTeamListData getData() {
		return data;
	}
}
