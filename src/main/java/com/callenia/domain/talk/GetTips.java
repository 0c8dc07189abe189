/*
 * Tips response; data holds one tip and is null until filled.
 */
package com.callenia.domain.talk;

import com.callenia.domain.login.Code;

/**
 * 提示的返回 (diaoyu.ad.tips)
 */
public class GetTips extends Code {
    private GetTipsData data;

    public GetTipsData getData() {
        return data;
    }
}
