/*
 * Pairs one FishPage of paging counters with a list of FishPlaceDetailHistoryFishGetResult rows.
 * Both fields start non-null, so getters return an empty page and list until a setter replaces
 * them.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishPlaceDetailHistoryFishGetData {
    private FishPage page=new FishPage();
    private List<FishPlaceDetailHistoryFishGetResult> result=new ArrayList<>();
    public FishPage getPage() {
        return page;
    }
    public void setPage(FishPage page) {
        this.page = page;
    }
    public List<FishPlaceDetailHistoryFishGetResult> getResult() {
        return result;
    }
    public void setResult(List<FishPlaceDetailHistoryFishGetResult> result) {
        this.result = result;
    }
}
