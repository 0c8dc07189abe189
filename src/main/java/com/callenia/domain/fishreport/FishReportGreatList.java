/*
 * Holds one list row as a flat record of text fields with plain getters and setters and no logic
 * between them. The constructor gives every field a non-null starting value: "200" for both logo
 * sides, "0" for uid and empty text elsewhere. Counts such as views, praise and picnum are kept as
 * strings, so any arithmetic or numeric ordering is left to the caller.
 */
package com.callenia.domain.fishreport;

public class FishReportGreatList {

    private String logo_height;
    private String logo_width;
    private String uid;
    private String depict;
    private String updatetime;
    private String picflag;
    private String picnum;
    private String pic;
    private String dateline;
    private String albumname;
    private String password;
    private String photologo;
    private String username;
    private String views;
    private String praise;
    private String comment;
    private String target_ids;
    private String sharetimes;
    private String favtimes;
    private String catid;
    private String friend;
    private String albumid;

    /**
     * Both logo sides default to "200", unlike FishReportDiaryList's "300" width, and only the
     * logo size and uid get non-empty defaults.
     */
    public FishReportGreatList() {
        super();
        this.logo_height = "200";
        this.logo_width = "200";
        // uid starts as "0" while albumid starts empty, so an unset record is recognised by a
        // different test for each id.
        this.uid = "0";
        this.depict = "";
        this.updatetime = "";
        this.picflag = "";
        this.picnum = "";
        this.pic = "";
        this.dateline = "";
        this.albumname = "";
        this.password = "";
        this.photologo = "";
        this.username = "";
        // views, praise and comment start empty rather than "0", so a new row shows no count
        // instead of a zero.
        this.views = "";
        this.praise = "";
        this.comment = "";
        this.target_ids = "";
        this.sharetimes = "";
        this.favtimes = "";
        this.catid = "";
        this.friend = "";
        this.albumid = "";
    }

    public String getLogo_height() {
        return logo_height;
    }

    public void setLogo_height(String logo_height) {
        this.logo_height = logo_height;
    }

    public String getLogo_width() {
        return logo_width;
    }

    public void setLogo_width(String logo_width) {
        this.logo_width = logo_width;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Stores the argument unchanged; null is accepted and replaces the "0" default, after which
     * getUid returns null.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getPicflag() {
        return picflag;
    }

    public void setPicflag(String picflag) {
        this.picflag = picflag;
    }

    /**
     * Text, not a number: compared as strings, "12" sorts before "9", so parse before ordering.
     */
    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhotologo() {
        return photologo;
    }

    public void setPhotologo(String photologo) {
        this.photologo = photologo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Empty on a fresh instance, so a caller summing views must treat "" separately before
     * parsing.
     */
    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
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

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getAlbumid() {
        return albumid;
    }

    /**
     * None of the setters check format or keep fields consistent with one another, such as picnum
     * against pic.
     */
    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

}
