/*
 * Comment notice list response; each entry is a Commented, and data stays null until the list is
 * filled.
 */
package com.callenia.domain.my;

import com.callenia.domain.login.Code;
import java.util.List;

/**
 * 被评论列表的返回 (diaoyu.users.notice.get, type comment)
 */
public class NewCommented extends Code {
    private List<Commented> data;

    public List<Commented> getData() {
        return data;
    }
}
