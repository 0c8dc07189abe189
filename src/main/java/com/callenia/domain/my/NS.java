package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import com.callenia.domain.talk.SystemStatus;

/**
 * 通知数的返回 (diaoyu.users.notice.status)
 * data 与推送的系统状态 SystemStatus 是同一组计数
 */
public class NS extends Code {
    private SystemStatus data;

    public SystemStatus getData() {
        return data;
    }
}
