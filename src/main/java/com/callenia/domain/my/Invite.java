package com.callenia.domain.my;

import com.callenia.domain.login.Code;

/**
 * 邀请好友加入组队的返回 (diaoyu.yuchang.team.invite)
 * 调用方先把 [ ] 换成 { }, 空的 data 数组由此变成对象
 */
public class Invite extends Code {
    private InviteData data;

    public InviteData getData() {
        return data;
    }
}
