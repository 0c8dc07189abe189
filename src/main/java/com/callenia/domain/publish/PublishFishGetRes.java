package com.callenia.domain.publish;

import com.callenia.domain.login.Code;

/**
 * 发布渔获的返回 (diaoyu.gain.self.add), 只读 status 和 error
 */
public class PublishFishGetRes extends Code {
}
