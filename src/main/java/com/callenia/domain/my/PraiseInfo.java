package com.callenia.domain.my;

/**
 * 点赞的用户 (praise_info 的元素), 字段见 MyFishGetPraiseInfo 的说明
 */
public class PraiseInfo {
    private String username = ""; // 用户名

    public String getUsername() {
        return username;
    }
}
