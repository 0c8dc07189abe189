/*
 * Wraps one page of funny list entries with its page info; both fields are built empty at
 * construction, so getters return non-null unless a setter passed null.
 */
package com.callenia.domain.joke;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishFunnyData {

	private FishPage page = new FishPage();
	private List<FishFunnyList> result = new ArrayList<FishFunnyList>();

	public FishPage getPage() {
		return page;
	}

	public void setPage(FishPage page) {
		this.page = page;
	}

	public List<FishFunnyList> getResult() {
		return result;
	}

	public void setResult(List<FishFunnyList> result) {
		this.result = result;
	}

}
