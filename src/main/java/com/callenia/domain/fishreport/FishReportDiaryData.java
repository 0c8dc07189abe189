/*
 * Pairs one FishPage of paging counters with a list of FishReportDiaryList rows. Both fields start
 * non-null, so an unset instance yields zero counters and an empty list.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishReportDiaryData {
    private FishPage page=new FishPage();
    private List<FishReportDiaryList> result=new ArrayList<>();
    public FishPage getPage() {
        return page;
    }
    public void setPage(FishPage page) {
        this.page = page;
    }
    public List<FishReportDiaryList> getResult() {
        return result;
    }
    public void setResult(List<FishReportDiaryList> result) {
        this.result = result;
    }
}
