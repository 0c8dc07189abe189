/*
 * Pairs a FishPage with one page of FishNewsList items; both fields start as new empty objects, so
 * an unfilled instance still returns a page and an empty list.
 */
package com.callenia.domain.news;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishNewsData {
	
	/**
	 * 分页的集合
	 */
	private FishPage page = new FishPage();
	/**
	 * 返回结果集
	 */
	private List<FishNewsList> result = new ArrayList<FishNewsList>();
	
	public FishPage getPage() {
		return page;
	}
	public void setPage(FishPage page) {
		this.page = page;
	}
	public List<FishNewsList> getResult() {
		return result;
	}
	public void setResult(List<FishNewsList> result) {
		this.result = result;
	}
	
}
