package com.callenia.domain.my;

/**
 * 用户通知的一条 (diaoyu.users.notice.get)
 * 好友请求直接使用; 被赞 (Praised) 和被评论 (Commented) 在此之上加 info
 */
public class FriendRequest {
    private String author = ""; // 发起人
    private String authorid = ""; // 发起人id
    private String author_avatar = ""; // 发起人头像
    private String author_residecity = ""; // 发起人所在城市, 为空时不显示
    private String dateline = ""; // 时间
    private String note = ""; // 附言或评论内容

    public String getAuthor() {
        return author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public String getAuthor_residecity() {
        return author_residecity;
    }

    public String getDateline() {
        return dateline;
    }

    public String getNote() {
        return note;
    }
}
