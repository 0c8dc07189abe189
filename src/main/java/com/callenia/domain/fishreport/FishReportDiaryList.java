/*
 * Holds one list row as a flat record of text fields, filled through setters and read back through
 * getters with no logic between them. The constructor gives every field a non-null starting value,
 * so a new instance can be read before any setter runs. Only the logo size and the uid get
 * non-empty defaults. Nothing is parsed, checked or derived here, so counts, ids and times stay as
 * strings for the caller to convert.
 */
package com.callenia.domain.fishreport;

/**
 * Instances are mutable and carry no locking, so one instance shared across threads needs outside
 * synchronisation.
 */
public class FishReportDiaryList {

    /**
     * Every field is a String, even those holding numeric-looking values such as uid or
     * logo_height, so comparing them as text gives string order: "10" sorts before "9".
     */
    private String summary;
    private String logo_height;
    private String port;
    private String uid;
    private String picflag;
    private String tag;
    private String subject;
    private String dateline;
    private String password;
    private String related;
    private String click1;
    private String username;
    private String replynum;
    private String sharetimes;
    private String favtimes;
    private String catid;
    private String magicpaper;
    private String classid;
    private String logo_width;
    private String magiccolor;
    private String noreply;
    private String logo;
    private String viewnum;
    private String status;
    private String blogid;
    private String pic;
    private String avatar;
    private String pushedaid;
    private String hotuser;
    private String relatedtime;
    private String hot;
    private String postip;
    private String target_ids;
    private String friend;

    /**
     * Starts every field non-null so getters return text rather than null; a caller testing
     * whether a field was filled should check for an empty string, not null.
     */
    public FishReportDiaryList() {
        super();
        this.summary = "";
        // Logo size defaults to "200" for height and "300" for width, which is what a caller gets
        // if the size is never set.
        this.logo_height = "200";
        this.port = "";
        // uid alone among the ids starts as "0" rather than empty, so a check for an unset uid
        // must test for "0", while blogid, catid and classid must be tested for "".
        this.uid = "0";
        this.picflag = "";
        this.tag = "";
        this.subject = "";
        this.dateline = "";
        this.password = "";
        this.related = "";
        this.click1 = "";
        this.username = "";
        this.replynum = "";
        this.sharetimes = "";
        this.favtimes = "";
        this.catid = "";
        this.magicpaper = "";
        this.classid = "";
        // Differs from the "200" width default used by FishReportGreatList, so the two row types
        // start with different logo sizes.
        this.logo_width = "300";
        this.magiccolor = "";
        this.noreply = "";
        this.logo = "";
        // Counters such as viewnum, replynum, sharetimes and favtimes start empty rather than "0",
        // so a new record reports no value instead of a zero count.
        this.viewnum = "";
        this.status = "";
        this.blogid = "";
        this.pic = "";
        this.avatar = "";
        this.pushedaid = "";
        this.hotuser = "";
        this.relatedtime = "";
        this.hot = "";
        this.postip = "";
        this.target_ids = "";
        this.friend = "";
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Setters store the argument as given, with no null or format check; passing null replaces the
     * non-null default and the matching getter then returns null.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returned as text; a caller sizing an image must parse it, and Integer.parseInt would throw
     * NumberFormatException on an empty or non-numeric value set here.
     */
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

    /**
     * Returns "0" until setUid is called with something else.
     */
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

    /**
     * Returns "" on a fresh instance, not "0", so adding it into a total needs an empty-string
     * case first.
     */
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

    /**
     * Returns "300" by default, not the "200" used for height.
     */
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

    public String getPostip() {
        return postip;
    }

    public void setPostip(String postip) {
        this.postip = postip;
    }

    public String getTarget_ids() {
        return target_ids;
    }

    public void setTarget_ids(String target_ids) {
        this.target_ids = target_ids;
    }

    public String getFriend() {
        return friend;
    }

    /**
     * Like every setter here, replaces the value outright; nothing keeps friend consistent with
     * target_ids or any other field.
     */
    public void setFriend(String friend) {
        this.friend = friend;
    }

}
