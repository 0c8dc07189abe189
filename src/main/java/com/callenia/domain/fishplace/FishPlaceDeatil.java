/*
 * Nothing here assigns data, so getData returns null unless something outside fills it.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.login.Code;

/**
 * 钓点详情的回执：status、error，data 为 FishPlaceDetailData。
 */
public class FishPlaceDeatil extends Code {

	private FishPlaceDetailData data;

	public FishPlaceDetailData getData() {
		return data;
	}
}
