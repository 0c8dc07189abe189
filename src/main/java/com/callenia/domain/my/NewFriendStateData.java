/*
 * Pairs a FishPage with the FriendState entries on that page; both start as new empty objects, so
 * the getters return null only after a setter stores null.
 */
package com.callenia.domain.my;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class NewFriendStateData {
	/**
	 * 分页的集合
	 */
	private FishPage page = new FishPage();
	/**
	 * 返回结果集
	 */
	private List<FriendState> result = new ArrayList<FriendState>();

	public FishPage getPage() {
		return page;
	}
	public void setPage(FishPage page) {
		this.page = page;
	}
	public List<FriendState> getResult() {
		return result;
	}
	public void setResult(List<FriendState> result) {
		this.result = result;
	}

}
