/*
 * Holds one page of team fishing list results and its page info; each instance creates its own
 * empty objects, so separate instances never share a list.
 */
package com.callenia.domain.main;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

//TEAM钓 列表页菜单
public class TeamGoFishListData {

	private FishPage page = new FishPage();//页信息
	private List<TeamGoFishListResult> result = new ArrayList<TeamGoFishListResult>();

	public FishPage getPage() {
		return page;
	}

	public void setPage(FishPage page) {
		this.page = page;
	}

	public List<TeamGoFishListResult> getResult() {
		return result;
	}

	public void setResult(List<TeamGoFishListResult> result) {
		this.result = result;
	}

}
