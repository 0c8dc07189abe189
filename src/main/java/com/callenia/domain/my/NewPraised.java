/*
 * Like notice list response; each entry is a Praised, and data stays null until the list is
 * filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 被赞列表的返回 (diaoyu.users.notice.get, type praise)
 */
public class NewPraised extends Code {
    private List<Praised> data;

    public List<Praised> getData() {
        return data;
    }
}
