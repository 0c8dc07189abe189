package com.callenia.domain.detail;

import com.callenia.domain.login.Code;

/**
 * 点赞的回执，只有 status 和 error。
 */
public class DetailGood extends Code {
}
