/*
 * One page of team chat; result starts as an empty list, so an empty page iterates without a null
 * check.
 */
package com.callenia.domain.talk;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队聊天记录的一页
 */
public class NewTeamTalkData {
    private List<Talk> result = new ArrayList<Talk>(); // 返回结果集

    public List<Talk> getResult() {
        return result;
    }
}
