/*
 * Holds unread-notice counts as strings, one per category plus a total. It has no setters or
 * constructor, so only a reflective JSON parser fills it; an omitted category keeps "0", and
 * callers must parse the text before doing arithmetic.
 */
package com.callenia.domain.talk;

/**
 * 系统状态: 各类未读通知的数目 (推送主题 system, 和 diaoyu.users.notice.status 的 data)
 */
public class SystemStatus {
    private String total = "0"; // 合计
    private String activity = "0"; // 活动
    private String comment = "0"; // 评论
    private String dynamic = "0"; // 钓友动态
    private String friend = "0"; // 好友请求
    private String praise = "0"; // 赞
    private String system = "0"; // 系统通知

    public String getTotal() {
        return total;
    }

    public String getActivity() {
        return activity;
    }

    public String getComment() {
        return comment;
    }

    public String getDynamic() {
        return dynamic;
    }

    public String getFriend() {
        return friend;
    }

    public String getPraise() {
        return praise;
    }

    public String getSystem() {
        return system;
    }
}
