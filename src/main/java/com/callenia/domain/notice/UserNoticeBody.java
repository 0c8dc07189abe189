/*
 * One notice entry; its calltype and callid choose the screen opened on a tap. Most fields are
 * read-only, but count, dateline and the three target fields have setters, so an entry can be
 * built or changed in code without parsing. Every field starts as "", so an unset target reads as
 * "" and not as null.
 */
package com.callenia.domain.notice;

/**
 * 一条通知, 也用于首页动态和广告
 * calltype 决定打开哪个界面, callid 是该界面的id (见 NoticeRouter)
 */
public class UserNoticeBody {
    private String uid = ""; // 用户id
    private String pic = ""; // 图片
    private String title = ""; // 标题
    private String message = ""; // 内容
    private String count = ""; // 未读数
    private String number = ""; // 数量, 为空时不显示
    private String dateline = ""; // 时间
    private String callid = ""; // 目标id
    private String calltype = ""; // 目标类型: blog, chat, diaochang, fine, joke, news, team, url ...
    private String calltypeid = ""; // 目标类型的id

    public String getUid() {
        return uid;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCount() {
        return count;
    }

    public String getNumber() {
        return number;
    }

    public String getDateline() {
        return dateline;
    }

    public String getCallid() {
        return callid;
    }

    public String getCalltype() {
        return calltype;
    }

    /**
     * Stores the text as given, e.g. setCount("0") keeps the string "0", with no parsing or range
     * check; passing null replaces the "" default.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    /**
     * Target type and id are set separately, so a caller must set both, or the other keeps its
     * earlier value and the entry points at a mixed target.
     */
    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public void setCalltypeid(String calltypeid) {
        this.calltypeid = calltypeid;
    }
}
