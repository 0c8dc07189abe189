package com.callenia.domain.team;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page and result start non-null, so an unfilled response still yields an empty list.
 */
public class TeamFriendData {

	private FishPage page=new FishPage();
	private List<TeamFriendResult> result=new ArrayList<TeamFriendResult>();

	public List<TeamFriendResult> getResult() {
		return result;
	}

	public void setResult(List<TeamFriendResult> result) {
		this.result = result;
	}

	public FishPage getPage() {
		return page;
	}

	public void setPage(FishPage page) {
		this.page = page;
	}
}
