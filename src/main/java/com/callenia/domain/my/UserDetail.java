/*
 * UserData plus a QR code image field, which defaults to "".
 */
package com.callenia.domain.my;

import com.callenia.domain.user.UserData;

/**
 * 用户资料, 另带二维码
 */
public class UserDetail extends UserData {
    private String qr = ""; // 二维码图片

    public String getQr() {
        return qr;
    }
}
