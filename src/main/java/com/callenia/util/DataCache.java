/*
 * Holds lists that screens share through one process-wide instance, plus a page counter for paged
 * loading of the report list. Callers add each fetched page with appendList and advance the
 * counter with incrementPage. reset clears both before a reload from page one.
 */
package com.callenia.util;

import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.domain.main.NewRecommendSelf;
import com.callenia.domain.my.MyFishGet;
import com.callenia.domain.my.MyFishGetPic;

import java.util.ArrayList;
import java.util.List;

public class DataCache {

	private static DataCache instance;

	private List<FishReportAutoDyneList> list;
	private List<MyFishGet> myFishList;
	/**
	 * Static, unlike the other fields, though it is reached only through instance methods; pages
	 * are numbered from 1.
	 */
	private static int pageIndex = 1;
	private List<MyFishGetPic> fishPics;
	private List<NewRecommendSelf> self;
	private List<FishPlaceDetailHistoryFishGetResult> placeHistory;

	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public List<MyFishGetPic> getPic() {
		return fishPics;
	}

	public void setPic(List<MyFishGetPic> fishPics) {
		this.fishPics = fishPics;
	}

	/**
	 * Creates an empty list on first use, so callers never get null here; getPic, getSelf and
	 * getPlaceHistory have no such guard and return null until set.
	 */
	public List<FishReportAutoDyneList> getList() {
		if (list == null) {
			list = new ArrayList<FishReportAutoDyneList>();
		}
		return list;
	}

	public void setList(List<FishReportAutoDyneList> list) {
		this.list = list;
	}

	public List<MyFishGet> getMyFishList() {
		if (myFishList == null) {
			myFishList = new ArrayList<MyFishGet>();
		}
		return myFishList;
	}

	public void setMyFishList(List<MyFishGet> myFishList) {
		this.myFishList = myFishList;
	}

	/**
	 * Adds to the current list in place; after a setList call, the list given there is the one
	 * that grows.
	 */
	public void appendList(List<FishReportAutoDyneList> tmp) {
		if (list == null) {
			list = new ArrayList<FishReportAutoDyneList>();
		}
		list.addAll(tmp);
	}

	/**
	 * Returns 0 and creates an empty list when none exists, so later getList calls return that
	 * same list.
	 */
	public int getSize() {
		int length = 0;
		if (list != null) {
			length = list.size();
		} else {
			list = new ArrayList<FishReportAutoDyneList>();
		}
		return length;

	}

	public void refresh() {
		pageIndex = 1;
	}

	public void incrementPage() {
		pageIndex++;
	}

	/**
	 * Never goes below 1: at page 1 the call does nothing, so three decrements starting from page
	 * 2 leave page 1.
	 */
	public void decrementPage() {
		if (pageIndex != 1) {
			pageIndex--;
		}
	}

	/**
	 * Unlike refresh, this also swaps in a new empty list; references handed out earlier keep the
	 * old contents.
	 */
	public void reset() {
		pageIndex = 1;
		list = new ArrayList<FishReportAutoDyneList>();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public List<NewRecommendSelf> getSelf() {
		return self;
	}

	public void setSelf(List<NewRecommendSelf> self) {
		this.self = self;
	}

	public void setPlaceHistory(
			List<FishPlaceDetailHistoryFishGetResult> placeHistory) {
		this.placeHistory = placeHistory;
	}

	public List<FishPlaceDetailHistoryFishGetResult> getPlaceHistory() {
		return placeHistory;
	}
}
