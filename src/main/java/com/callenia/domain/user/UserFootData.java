/*
 * One saved fishing spot: latitude, longitude and address, all text, so coordinates must be parsed
 * before use on a map.
 */
package com.callenia.domain.user;

import java.io.Serializable;

/**
 * 一个钓鱼点
 */
public class UserFootData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String blat = ""; // 纬度
    private String blng = ""; // 经度
    private String address = ""; // 地址

    public String getBlat() {
        return blat;
    }

    public String getBlng() {
        return blng;
    }

    public String getAddress() {
        return address;
    }
}
