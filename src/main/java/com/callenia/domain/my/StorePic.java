/*
 * Holds one stored picture record: its owner, the upload path and the paths of its compressed
 * sizes, display sizes, status, counts and whether the current user has liked it. All values are
 * text behind getters and setters with no checks, so codes such as status and praise_status and
 * numbers such as sizes and counts are parsed, if at all, by callers. Every field has a non-null
 * default: uid "0", the big size "300" by "300", the small size "200" by "200", and empty strings
 * for the rest.
 */
package com.callenia.domain.my;

public class StorePic {

	/**
	 * Starts at "0" rather than empty, so an unset owner still reads as a number-shaped string.
	 */
	private String uid = "0";//	用户id
	private String filepath = "";//	图片上传前的路径
	private String bigpic = "";//	图片压缩后的路径大值
	private String picid = "";//	图片的存储ID
	/**
	 * Only the listed codes 1, 2 and 0 carry meaning; the empty default matches none of them.
	 */
	private String status = "";//	状态 1web前台可用 2前台不可用 0无效
	/**
	 * With bigpic_height this gives a default big size of 300 by 300, larger than the 200 by 200
	 * default of the small size.
	 */
	private String bigpic_width = "300";//	图片大值的长度
	private String maxpic = "";//	最大值图片路径
	private String small_width = "200";//	图片小值的宽度
	private String dateline = "";//	上传时间
	private String avatar = "";//	作者头像
	private String small_height = "200";//	图片小值的高度
	private String middle = "";//	图片的中值
	private String click1 = "";//	图片类型
	private String title = "";//	图片描述
	private String username = "";//	作者
	private String bigpic_height = "300";//	图片大值的高度
	/**
	 * Both counts are text and start empty, so callers parse them and handle the empty default
	 * before doing arithmetic.
	 */
	private String praise = "";//	赞的次数
	private String comment = "";//	评论次数
	private String anotherid = "";//	图片压缩后的路径中值
	private String small = "";//	图片压缩后的路径小值
	private String sharetimes = ""; // 图片分享次数
	/**
	 * Depends on who is viewing, so the same picture can carry 1 for one user and 0 for another.
	 */
	private String praise_status = "";//	点赞的状态 1 当前用户点过赞 0 当前用户未点过赞
	private String albumid = ""; // 相册id

	public String getUid() {
		return uid;
	}

	/**
	 * Stores the value as given; a null here replaces the "0" default and makes getUid return
	 * null.
	 */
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

	public String getPraise_status() {
		return praise_status;
	}

	public void setPraise_status(String praise_status) {
		this.praise_status = praise_status;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

}
