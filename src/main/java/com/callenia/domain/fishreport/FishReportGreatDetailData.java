/*
 * Pairs a page descriptor with that page's FishReportGreatDetailList rows, both created in the
 * constructor, so getters return non-null values until a setter is given null.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishReportGreatDetailData {

    private FishPage page;// 分页对象
    private List<FishReportGreatDetailList> result;

    public FishReportGreatDetailData() {
        page = new FishPage();
        result = new ArrayList<FishReportGreatDetailList>();
    }

    public FishPage getPage() {
        return page;
    }

    public void setPage(FishPage page) {
        this.page = page;
    }

    /**
     * Returns the live list, so adding to it changes this holder.
     */
    public List<FishReportGreatDetailList> getResult() {
        return result;
    }

    public void setResult(List<FishReportGreatDetailList> result) {
        this.result = result;
    }

}
