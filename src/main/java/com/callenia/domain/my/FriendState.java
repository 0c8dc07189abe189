/*
 * Holds one entry of a friend activity feed: a journal entry, a picture or a status post, told
 * apart by datatype, together with its author, counts, thumbnail and attachment lists. Every value
 * sits behind a getter and a setter with no checks or conversion, so numbers, ids and timestamps
 * all travel as text. Text fields start empty, uid starts at "0", the thumbnail size starts at
 * "200" by "200", and the three lists start as empty ArrayLists, so a fresh entry returns no nulls
 * until a setter is given one.
 */
package com.callenia.domain.my;

import java.util.ArrayList;
import java.util.List;

public class FriendState {

	/**
	 * 日志，图片，说说状态
	 * 1 日志 2 图片 3 说说状态
	 */
	private String datatype = "";  
	/**
	 * picid (图片是对应的相册id,说说状态是记录id)
	 */
	private String picid = "";
	/**
	 * 用户的id
	 */
	private String uid = "0";
	/**
	 * 日志标题或者图片描述或者说说标题
	 */
	private String title = "";
	/**
	 * 图片或者说说最新赞成日期 ，如1366558488 
	 */
	private String dateline = "";
	/**
	 *  images/submit/N1CCP1R9N146678109457590.jpg
	 */
	private String maxpic = "";
	/**
	 * 用户名
	 */
	private String username = "";
	/**
	 * 点赞次数
	 */
	private String praise = "";
	/**
	 * 評論的次数
	 */
	private String comment = "";
	/**
	 * 用户的头像
	 */
	private String avatar = "";
	/**
	 * datatype=3时blogid承载的是3个不同的值，
	 * 当blogid小于10是表示图片数量 大于10是表示心情的类型 当blogid是0表示真的无图片无心情
	 */
	private String blogid = "";  
	/**
	 * 说说状态摘要
	 */
	private String summary = "";
	/**
	 * 说说状态缩略图
	 */
	private String logo = "";
	/**
	 * 说说状态缩略图长度,布局约束用
	 */
	private String logo_width = "200";
	/**
	 * 说说状态缩略图宽度
	 */
	private String logo_height = "200";
	/**
	 * datatype=3有效 说说状态图片集合 
	 */
	private String anotherid = "";
	
	/**
	 * 多图对象的列表
	 */
	private List<MyFishGetPic> pic = new ArrayList<MyFishGetPic>();
	
	/**
	 * 具体的点赞用户列表
	 */
	private List<PraiseInfo> praise_info=new ArrayList<PraiseInfo>();
	
	/**
	 * 具体的评论用户列表
	 */
	private List<CommentInfo> comment_info=new ArrayList<CommentInfo>();
	
	/**
	 * Returns the raw text; the count-or-mood reading on the field applies only when datatype is
	 * "3", and a caller must parse the value before comparing it with 0 or 10.
	 */
	public String getBlogid() {
		return blogid;
	}
	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * Width and height each default to "200" as text, so layout code has to parse them itself.
	 */
	public String getLogo_width() {
		return logo_width;
	}
	public void setLogo_width(String logo_width) {
		this.logo_width = logo_width;
	}
	public String getLogo_height() {
		return logo_height;
	}
	public void setLogo_height(String logo_height) {
		this.logo_height = logo_height;
	}
	public String getAnotherid() {
		return anotherid;
	}
	public void setAnotherid(String anotherid) {
		this.anotherid = anotherid;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getPicid() {
		return picid;
	}
	public void setPicid(String picid) {
		this.picid = picid;
	}
	/**
	 * Defaults to "0" rather than empty, unlike MyFishGet, whose uid starts empty.
	 */
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getMaxpic() {
		return maxpic;
	}
	public void setMaxpic(String maxpic) {
		this.maxpic = maxpic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * The count is kept as text; arithmetic needs parsing by the caller, and the empty default has
	 * to be handled first.
	 */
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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this entry; it starts empty.
	 */
	public List<MyFishGetPic> getPic() {
		return pic;
	}
	/**
	 * Stores the given reference as is; passing null makes later getPic calls return null, and the
	 * same holds for both info lists below.
	 */
	public void setPic(List<MyFishGetPic> pic) {
		this.pic = pic;
	}
	public List<PraiseInfo> getPraise_info() {
		return praise_info;
	}
	public void setPraise_info(List<PraiseInfo> praise_info) {
		this.praise_info = praise_info;
	}
	public List<CommentInfo> getComment_info() {
		return comment_info;
	}
	public void setComment_info(List<CommentInfo> comment_info) {
		this.comment_info = comment_info;
	}
}
