/*
 * User catch response; data holds the catch page and is null until filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 用户渔获的返回 (diaoyu.users.dynamic.get)
 */
public class NewMyFishGet extends Code {
    private NewMyFishGetData data;

    public NewMyFishGetData getData() {
        return data;
    }
}
