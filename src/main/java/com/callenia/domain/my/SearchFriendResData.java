/*
 * Pairs a FishPage with one page of SearchFriendResResult items; both start as new empty objects,
 * and the setters store the given references without copying, so later changes by the caller show
 * through.
 */
package com.callenia.domain.my;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResData {
	
	/**
	 * 分页的集合
	 */
	private FishPage page= new FishPage();
	/**
	 * 返回结果集
	 */
	private List<SearchFriendResResult> result = new ArrayList<SearchFriendResResult>();
	
	public FishPage getPage() {
		return page;
	}
	public void setPage(FishPage page) {
		this.page = page;
	}
	public List<SearchFriendResResult> getResult() {
		return result;
	}
	public void setResult(List<SearchFriendResResult> result) {
		this.result = result;
	}
	
}
