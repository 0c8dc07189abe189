/*
 * Pairs a page descriptor with the FishReportGreatList rows for that page; the constructor creates
 * both, so a fresh instance reads as an empty page.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishReportGreatData {

    private FishPage page;// 分页对象
    private List<FishReportGreatList> result;

    public FishReportGreatData() {
        page = new FishPage();
        result = new ArrayList<FishReportGreatList>();
    }

    public FishPage getPage() {
        return page;
    }

    public void setPage(FishPage page) {
        this.page = page;
    }

    public List<FishReportGreatList> getResult() {
        return result;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setResult(List<FishReportGreatList> result) {
        this.result = result;
    }
}
