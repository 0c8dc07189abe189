/*
 * Pairs a page descriptor with that page's FishSkillList rows; the constructor creates both, so a
 * new instance reads as an empty page rather than null.
 */
package com.callenia.domain.fishskill;

import com.callenia.domain.common.FishPage;

import java.util.ArrayList;
import java.util.List;

public class FishSkillData {

    private FishPage page;
    private List<FishSkillList> result;

    public FishSkillData() {
        page = new FishPage();
        result = new ArrayList<FishSkillList>();
    }

    public FishPage getPage() {
        return page;
    }

    public void setPage(FishPage page) {
        this.page = page;
    }

    public List<FishSkillList> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public void setResult(List<FishSkillList> result) {
        this.result = result;
    }
}
