/*
 * Pairs one FishPage of paging counters with a list of FishPlaceList rows. Both fields start
 * non-null, so an unset instance yields zero counters and an empty list.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishPlaceData {
    private FishPage page=new FishPage();
    private List<FishPlaceList> result=new ArrayList<FishPlaceList>();
    public FishPage getPage() {
        return page;
    }
    public void setPage(FishPage page) {
        this.page = page;
    }
    public List<FishPlaceList> getResult() {
        return result;
    }
    public void setResult(List<FishPlaceList> result) {
        this.result = result;
    }
}
