/*
 * Pairs page info with a list of joke list entries; getResult returns the live list, so adding to
 * it changes this object's contents directly.
 */
package com.callenia.domain.joke;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 吐槽下面集合的子节点（评论内容）
 *
 */
public class FishJokeData {


	private FishPage page = new FishPage();//页信息
	private List<FishJokeList> result = new ArrayList<FishJokeList>();

	public FishPage getPage() {
		return page;
	}

	public void setPage(FishPage page) {
		this.page = page;
	}

	public List<FishJokeList> getResult() {
		return result;
	}

	public void setResult(List<FishJokeList> result) {
		this.result = result;
	}
}
