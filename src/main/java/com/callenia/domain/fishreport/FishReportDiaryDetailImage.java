/*
 * Wraps a list of URL strings so it can travel as one Serializable value; the constructor stores
 * the given list reference in place of the default empty one.
 */
package com.callenia.domain.fishreport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FishReportDiaryDetailImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> url=new ArrayList<>();
    public FishReportDiaryDetailImage(List<String> url) {
        this.url=url;
    }
    public List<String> getUrl() {
        return url;
    }

}
