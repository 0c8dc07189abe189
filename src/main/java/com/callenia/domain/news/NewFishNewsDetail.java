/*
 * News detail response; data holds the article and is null until filled.
 */
package com.callenia.domain.news;

import com.callenia.domain.login.Code;

/**
 * 资讯详情的返回 (diaoyu.data.info.get, type news)
 */
public class NewFishNewsDetail extends Code {
    private NewFishNewsDetailData data;

    public NewFishNewsDetailData getData() {
        return data;
    }
}
