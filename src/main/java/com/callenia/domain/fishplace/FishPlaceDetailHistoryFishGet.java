/*
 * The class never assigns data itself, so getData returns null when the reply carried none.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.login.Code;

/**
 * 钓点历史渔获的回执：status、error，data 为 FishPlaceDetailHistoryFishGetData。
 */
public class FishPlaceDetailHistoryFishGet extends Code {

	private FishPlaceDetailHistoryFishGetData data;

	public FishPlaceDetailHistoryFishGetData getData() {
		return data;
	}
}
