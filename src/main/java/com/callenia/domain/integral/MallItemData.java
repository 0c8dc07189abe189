/*
 * Pairs paging info with a list of mall item results; both start non-null and empty, so callers
 * can read them before any setter runs.
 */
package com.callenia.domain.integral;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class MallItemData {
	private FishPage page = new FishPage() ;
	private List<MallItemResult> result = new ArrayList<MallItemResult>();

	public FishPage getPage() {
		return page;
	}
	public void setPage(FishPage page) {
		this.page = page;
	}
	public List<MallItemResult> getResult() {
		return result;
	}
	public void setResult(List<MallItemResult> result) {
		this.result = result;
	}
	
}
