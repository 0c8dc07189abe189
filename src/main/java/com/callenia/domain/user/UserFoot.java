/*
 * Reply listing saved fishing spots; because it is Serializable for Intents, its UserFootData
 * items are Serializable too.
 */
package com.callenia.domain.user;

import com.callenia.domain.login.Code;
import java.io.Serializable;
import java.util.List;

/**
 * 我的钓鱼点的返回 (diaoyu.users.point.get), 作为 Intent 参数传给地图
 */
public class UserFoot extends Code implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<UserFootData> data;

    public List<UserFootData> getData() {
        return data;
    }
}
