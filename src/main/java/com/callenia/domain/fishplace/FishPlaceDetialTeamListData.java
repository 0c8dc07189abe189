/*
 * Pairs one FishPage of paging counters with a list of TeamGoFishListResult rows. Both fields are
 * created up front, so getters return non-null values unless a setter is given null.
 */
package com.callenia.domain.fishplace;

import com.callenia.domain.common.FishPage;
import com.callenia.domain.main.TeamGoFishListResult;

import java.util.ArrayList;
import java.util.List;

public class FishPlaceDetialTeamListData {
    private FishPage page=new FishPage();
    private List<TeamGoFishListResult> result=new ArrayList<TeamGoFishListResult>();
    public FishPage getPage() {
        return page;
    }
    public void setPage(FishPage page) {
        this.page = page;
    }
    public List<TeamGoFishListResult> getResult() {
        return result;
    }
    public void setResult(List<TeamGoFishListResult> result) {
        this.result = result;
    }
}
