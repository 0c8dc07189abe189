/*
 * Holds one diary entry's fields with getter and setter pairs and no other logic. The fields
 * declared before the accessors all have defaults: mostly empty strings, uid "0", and logo sizes
 * "300". The fields declared after the accessors have no initialiser, so their getters return null
 * until set. Being Serializable, the whole entry can travel in a Bundle or Intent extra, provided
 * every element of the message list is serializable too.
 */
package com.callenia.domain.fishreport;

import java.io.Serializable;
import java.util.List;

public class FishReportDiaryDetailData implements Serializable {
    /**
     * A fixed id keeps serialized forms readable between builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String summary = "";


    /**
     * logo_height and logo_width both default to "300", so the logo reads as square until real
     * sizes arrive; they are strings and must be parsed before use.
     */
    private String logo_height = "300";


    private String port = "";


    /**
     * uid starts at "0" rather than empty, so parsing it as a number works on an unset entry.
     */
    private String uid = "0";


    private String picflag = "";


    private String tag = "";


    private String subject = "";


    private String dateline = "";


    private String password = "";


    private String related = "";


    private String click1 = "";


    private String username = "";


    private String replynum = "";


    private String sharetimes = "";


    private String favtimes = "";


    private String catid = "";


    /**
     * praise_status starts empty, so code that compares it against a flag value sees no match
     * until it is set.
     */
    private String praise_status = "";


    private String magicpaper = "";


    private String classid = "";


    private String logo_width = "300";


    private String magiccolor = "";


    private String noreply = "";


    private String logo = "";


    private String viewnum = "";


    private String status = "";


    private String blogid = "";


    private String pic = "";


    private String avatar = "";


    private String pushedaid = "";


    private String hotuser = "";

    /**
     * datestr starts empty, so string calls on it are safe from null until a setter passes null.
     */
    private String datestr="";

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo_height() {
        return logo_height;
    }

    public void setLogo_height(String logo_height) {
        this.logo_height = logo_height;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPicflag() {
        return picflag;
    }

    public void setPicflag(String picflag) {
        this.picflag = picflag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public String getClick1() {
        return click1;
    }

    public void setClick1(String click1) {
        this.click1 = click1;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getSharetimes() {
        return sharetimes;
    }

    public void setSharetimes(String sharetimes) {
        this.sharetimes = sharetimes;
    }

    public String getFavtimes() {
        return favtimes;
    }

    public void setFavtimes(String favtimes) {
        this.favtimes = favtimes;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }




    public String getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(String praise_status) {
        this.praise_status = praise_status;
    }

    public String getMagicpaper() {
        return magicpaper;
    }

    public void setMagicpaper(String magicpaper) {
        this.magicpaper = magicpaper;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getLogo_width() {
        return logo_width;
    }

    public void setLogo_width(String logo_width) {
        this.logo_width = logo_width;
    }

    public String getMagiccolor() {
        return magiccolor;
    }

    public void setMagiccolor(String magiccolor) {
        this.magiccolor = magiccolor;
    }

    public String getNoreply() {
        return noreply;
    }

    public void setNoreply(String noreply) {
        this.noreply = noreply;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBlogid() {
        return blogid;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPushedaid() {
        return pushedaid;
    }

    public void setPushedaid(String pushedaid) {
        this.pushedaid = pushedaid;
    }

    public String getHotuser() {
        return hotuser;
    }

    public void setHotuser(String hotuser) {
        this.hotuser = hotuser;
    }

    /**
     * Returns null on an entry where relatedtime was never set, because that field has no
     * initialiser.
     */
    public String getRelatedtime() {
        return relatedtime;
    }

    public void setRelatedtime(String relatedtime) {
        this.relatedtime = relatedtime;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPostip() {
        return postip;
    }

    public void setPostip(String postip) {
        this.postip = postip;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTarget_ids() {
        return target_ids;
    }

    public void setTarget_ids(String target_ids) {
        this.target_ids = target_ids;
    }

    public String getAnotherid() {
        return anotherid;
    }

    public void setAnotherid(String anotherid) {
        this.anotherid = anotherid;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    /**
     * Returns null unless setMessage was called; callers must check before iterating.
     */
    public List<FishReportDiaryDetailMessage> getMessage() {
        return message;
    }

    public void setMessage(List<FishReportDiaryDetailMessage> message) {
        this.message = message;
    }

    /**
     * This group of fields, down to message, has no defaults, unlike the fields above, so each
     * starts null.
     */
    private String relatedtime;

    private String hot;

    private String praise;

    private String postip;

    private String comment;

    private String target_ids;

    private String anotherid;

    private String friend;

    /**
     * Serializing an entry whose list holds messages requires FishReportDiaryDetailMessage to
     * implement Serializable, or writing fails with NotSerializableException.
     */
    private List<FishReportDiaryDetailMessage> message;


}
