/*
 * Holds one picture entry as private string fields with getter and setter pairs and no other
 * logic. Every field has a non-null default: ids and text start empty, uid and status start at
 * "0", and sizes start at fixed numbers. Being Serializable with only string fields, an entry can
 * be passed whole in a Bundle or Intent extra. Numeric values stay strings, so any code that sizes
 * a view from them must parse them and handle text that is not a number.
 */
package com.callenia.domain.fishreport;

import java.io.Serializable;

public class FishReportAutoDyneList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * uid defaults to "0" rather than empty, so a parse to a number works even when the field was
     * never set.
     */
    private String uid="0";
    private String filepath = "";
    private String bigpic = "";
    private String picid = "";
    private String status = "0";
    /**
     * The large size defaults to 300 by 300 and the small size to 200 by 200, so each pair gives a
     * 1:1 ratio until real sizes are set.
     */
    private String bigpic_width = "300";
    private String maxpic = "";
    private String small_width = "200";
    private String dateline = "";
    private String avatar = "";
    private String small_height = "200";
    private String middle = "";
    private String click1 = "";
    private String title = "";
    private String username="";
    private String bigpic_height = "300";
    private String anotherid = "";
    private String small = "";
    private String sharetimes = "";
    private String albumid = "";
    /**
     * datestr starts empty like the other text fields, so string operations on it need no null
     * check unless a setter is given null.
     */
    private String datestr="";

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBigpic_width() {
        return bigpic_width;
    }

    public void setBigpic_width(String bigpic_width) {
        this.bigpic_width = bigpic_width;
    }

    public String getMaxpic() {
        return maxpic;
    }

    public void setMaxpic(String maxpic) {
        this.maxpic = maxpic;
    }

    public String getSmall_width() {
        return small_width;
    }

    public void setSmall_width(String small_width) {
        this.small_width = small_width;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmall_height() {
        return small_height;
    }

    public void setSmall_height(String small_height) {
        this.small_height = small_height;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getClick1() {
        return click1;
    }

    public void setClick1(String click1) {
        this.click1 = click1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBigpic_height() {
        return bigpic_height;
    }

    public void setBigpic_height(String bigpic_height) {
        this.bigpic_height = bigpic_height;
    }

    public String getAnotherid() {
        return anotherid;
    }

    public void setAnotherid(String anotherid) {
        this.anotherid = anotherid;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getSharetimes() {
        return sharetimes;
    }

    public void setSharetimes(String sharetimes) {
        this.sharetimes = sharetimes;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }
}
