/*
 * No code here sets data, so an unfilled reply gives null from getData.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.login.Code;

/**
 * 钓点列表的回执：status、error，data 为一页钓点（FishPlaceData）。
 */
public class FishPlace extends Code {

	private FishPlaceData data;

	public FishPlaceData getData() {
		return data;
	}
}
