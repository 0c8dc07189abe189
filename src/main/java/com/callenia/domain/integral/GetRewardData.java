/*
 * Holds one page of reward results alongside its paging info; both fields start as empty non-null
 * objects, and the setters replace the references without copying them.
 */
package com.callenia.domain.integral;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class GetRewardData {
 	
	private FishPage page = new FishPage() ;//页信息
	private List<GetRewardResault> result = new ArrayList<GetRewardResault>() ;

	public FishPage getPage() {
		return page;
	}
	public void setPage(FishPage page) {
		this.page = page;
	}
	public List<GetRewardResault> getResult() {
		return result;
	}
	public void setResult(List<GetRewardResault> result) {
		this.result = result;
	}

}
