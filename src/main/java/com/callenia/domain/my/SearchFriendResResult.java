/*
 * Searched friend row that adds distance and area to Friend.
 */
package com.callenia.domain.my;

/**
 * 搜索到的钓友, 比钓友多距离和地区
 */
public class SearchFriendResResult extends Friend {
    /**
     * Unlike residedist, it has no default, so it is null when absent.
     */
    private String distance; // 距离, 单位米 (整数)
    private String residedist = ""; // 所在地区

    public String getDistance() {
        return distance;
    }

    public String getResidedist() {
        return residedist;
    }
}
