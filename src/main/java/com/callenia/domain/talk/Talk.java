/*
 * One chat-history entry: TalkMessage's content and sender fields plus message, conversation and
 * recipient ids, the sender's avatar and the picture size. Gson uses the no-argument constructor
 * and leaves the "" defaults on keys the reply lacks; the long constructor builds an entry in
 * code.
 */
package com.callenia.domain.talk;

/**
 * 聊天记录的一条 (diaoyu.users.message.get, diaoyu.yuchang.team.chat 的元素, 发送后的回执)
 * 在 TalkMessage 之上加头像和图片尺寸
 */
public class Talk extends TalkMessage {
    private String pmid = ""; // 消息id
    private String plid = ""; // 会话id
    private String subject = ""; // 标题
    private String touid = ""; // 接收者id
    private String daterange = ""; // 时间段
    private String avatar = ""; // 发送者头像
    private String authorid = ""; // 发送者id
    private String width = ""; // 图片宽
    private String height = ""; // 图片高

    /**
     * Gson 解析用
     */
    public Talk() {
        super();
    }

    /**
     * Takes every value by position and routes the inherited ones through TalkMessage's setters,
     * because those fields are private there; all parameters are Strings, so swapped arguments
     * still compile and call sites must keep this exact order.
     */
    public Talk(String pmid, String plid, String uid, String message, String subject,
            String dateline, String touid, String daterange, String username, String avatar,
            String datestr, String authorid, String type, String pic_url, String width,
            String height, String second, String lng, String lat) {
        this.pmid = pmid;
        this.plid = plid;
        setUid(uid);
        setMessage(message);
        this.subject = subject;
        setDateline(dateline);
        this.touid = touid;
        this.daterange = daterange;
        setUsername(username);
        this.avatar = avatar;
        setDatestr(datestr);
        this.authorid = authorid;
        setType(type);
        setPic_url(pic_url);
        this.width = width;
        this.height = height;
        setSecond(second);
        setLng(lng);
        setLat(lat);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
