package com.callenia.domain.detail;

import com.callenia.domain.login.Code;

/**
 * 提交评论的回执，只有 status 和 error。
 */
public class DetailComment extends Code {
}
