/*
 * Process-wide holder of one FishPlaceList list: setList replaces the stored reference, and
 * getList returns it, which is null until the first set.
 */
package com.callenia.util;

import com.callenia.domain.fishplace.FishPlaceList;

import java.util.List;

public class FishPlaceCache {
	private static FishPlaceCache instance;
	private List<FishPlaceList> list;
	public static FishPlaceCache getInstance() {
		if(instance == null)
			instance = new FishPlaceCache();
		return instance;
	}
	
	public void setList(List<FishPlaceList> list) {
		this.list = list;
	}
	
	public List<FishPlaceList> getList() {
		return list;
	}
}
