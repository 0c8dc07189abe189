package com.callenia.domain.team;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page and result start non-null, so an unfilled response still yields an empty list.
 */
public class TeamTalkData {

	private FishPage page=new FishPage(); 
	private List<TeamTalkResult> result=new ArrayList<TeamTalkResult>();

	public FishPage getPage() {
	
		return page;
	}

	public void setPage(FishPage page) {
	
		this.page = page;
	}

	public List<TeamTalkResult> getResult() {
	
		return result;
	}

	public void setResult(List<TeamTalkResult> result) {
	
		this.result = result;
	}

}
