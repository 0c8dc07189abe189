/*
 * News list response; data holds one page and is null until filled.
 */
package com.callenia.domain.news;

import com.callenia.domain.login.Code;

/**
 * 钓鱼资讯列表的返回 (diaoyu.data.list.get, type news)
 */
public class FishNews extends Code {
    private FishNewsData data;

    public FishNewsData getData() {
        return data;
    }
}
