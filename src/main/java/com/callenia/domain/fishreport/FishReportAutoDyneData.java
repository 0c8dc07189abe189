/*
 * Pairs a FishPage with a list of FishReportAutoDyneList rows. Unlike the sibling wrappers,
 * neither field is initialised, so both getters return null until set.
 */
package com.callenia.domain.fishreport;

import com.callenia.domain.common.FishPage;

import java.util.List;

public class FishReportAutoDyneData {
    private FishPage page;
    private List<FishReportAutoDyneList> result;
    public FishPage getPage() {
        return page;
    }
    public void setPage(FishPage page) {
        this.page = page;
    }
    public List<FishReportAutoDyneList> getResult() {
        return result;
    }
    public void setResult(List<FishReportAutoDyneList> result) {
        this.result = result;
    }
}
