/*
 * Pairs one FishPage of paging counters with a list of NewCommentResult rows. Both fields start
 * non-null, so getters return empty values until a setter replaces them.
 */
package com.callenia.domain.detail;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class NewCommentData {
    private FishPage page=new FishPage();
    private List<NewCommentResult> result=new ArrayList<>();
    public FishPage getPage() {
        return page;
    }

    public void setPage(FishPage page) {
        this.page = page;
    }

    public List<NewCommentResult> getResult() {
        return result;
    }

    public void setResult(List<NewCommentResult> result) {
        this.result = result;
    }
 
}
