/*
 * Holds paging counters as strings, each starting at "0", so a page that was never filled reads as
 * zero rather than null and callers parse the values themselves.
 */
package com.callenia.domain.common;

public class FishPage {
    private String recordNum="0";
    private String rowsPage="0";
    private String nowPage="0";
    public String getRecordNum() {
        return recordNum;
    }
    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }
    public String getRowsPage() {
        return rowsPage;
    }
    public void setRowsPage(String rowsPage) {
        this.rowsPage = rowsPage;
    }
    public String getNowPage() {
        return nowPage;
    }
    public void setNowPage(String nowPage) {
        this.nowPage = nowPage;
    }
}
