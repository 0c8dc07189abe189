package com.callenia.domain.all;

import com.callenia.domain.login.Code;

/**
 * 钓点评论提交的回执，只有 status 和 error。
 */
public class FishPlaceComment extends Code {
}
