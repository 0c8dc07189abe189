/*
 * One chat message's content and sender, with getters and setters; Talk's long constructor relies
 * on the setters to fill these fields. It is Serializable so it can travel as a broadcast extra,
 * and every field is a String, so type codes and coordinates are compared and parsed as text.
 */
package com.callenia.domain.talk;

import java.io.Serializable;

/**
 * 一条聊天消息 (推送主题 chat 和 team 的内容), 作为广播参数 message 发出
 * type: 1 文字 / 2 图片 (pic_url) / 3 位置 (lng, lat) / 4 语音 (pic_url, second)
 */
public class TalkMessage implements Serializable {
    /**
     * A fixed stream version id; changing the fields while keeping it can make earlier serialized
     * messages read back with missing or mismatched values.
     */
    private static final long serialVersionUID = 1L;

    private String uid = ""; // 发送者id
    private String username = ""; // 发送者
    private String message = ""; // 文字或地址
    private String dateline = ""; // 时间
    private String datestr = ""; // 显示的时间
    /**
     * Defaults to "1", the text type, so a message built without setType counts as text; codes
     * compare as strings, "2" and not 2.
     */
    private String type = "1";
    private String pic_url = ""; // 图片或语音的地址
    /**
     * Meaningful for voice messages (type 4); the seconds are text, e.g. "7" for a seven-second
     * clip.
     */
    private String second = ""; // 语音秒数
    private String lng = ""; // 经度
    private String lat = ""; // 纬度

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getDateline() {
        return dateline;
    }

    public String getDatestr() {
        return datestr;
    }

    public String getType() {
        return type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getSecond() {
        return second;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
