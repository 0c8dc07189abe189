/*
 * Conversation row built through its single ten-argument constructor; no setters are declared, so
 * the fields are read back only through the five getters for the other party, the message and the
 * time.
 */
package com.callenia.domain.my;

/**
 * 会话列表的一行 (AllMessage 的 data 元素)
 * touid/tousername 是会话对方, 点击后进入与其的聊天
 * 收到推送的聊天消息时, 由 TalkMessage 拼成一行加入列表
 */
public class Messages {
    private String pmid = ""; // 消息id
    private String authorid = ""; // 发送者id
    private String author = ""; // 发送者
    private String subject = ""; // 标题
    private String touid = ""; // 会话对方的id
    private String tousername = ""; // 会话对方的用户名
    private String message = ""; // 最新一条消息
    private String uid = ""; // 用户id
    private String dateline = ""; // 时间
    private String avatar = ""; // 对方头像

    /**
     * Stores the arguments in the order given. Swapping two string arguments, e.g. touid and
     * tousername, still compiles but mislabels the row. A null argument replaces the "" default
     * with null.
     */
    public Messages(String pmid, String authorid, String author, String subject,
            String touid, String tousername, String message, String uid,
            String dateline, String avatar) {
        this.pmid = pmid;
        this.authorid = authorid;
        this.author = author;
        this.subject = subject;
        this.touid = touid;
        this.tousername = tousername;
        this.message = message;
        this.uid = uid;
        this.dateline = dateline;
        this.avatar = avatar;
    }

    public String getTouid() {
        return touid;
    }

    public String getTousername() {
        return tousername;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public String getAvatar() {
        return avatar;
    }
}
