/*
 * Pairs a FishPage with one page of MyFishGet items; both start as new empty objects, and
 * getResult returns the live list, so callers can add items straight to it.
 */
package com.callenia.domain.my;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class NewMyFishGetData {
	/**
	 * 分页的集合
	 */
	private FishPage page = new FishPage();

	private List<MyFishGet> result = new ArrayList<MyFishGet>();

	public FishPage getPage() {
		return page;
	}

	public void setPage(FishPage page) {
		this.page = page;
	}

	public List<MyFishGet> getResult() {
		return result;
	}

	public void setResult(List<MyFishGet> result) {
		this.result = result;
	}

}
