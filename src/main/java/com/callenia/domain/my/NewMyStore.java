/*
 * Favorites response; data holds one page and is null until filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 我的收藏的返回 (diaoyu.favorite.get)
 */
public class NewMyStore extends Code {
    private NewMyStoreData data;

    public NewMyStoreData getData() {
        return data;
    }
}
