/*
 * Holds one journal, picture or status item with its author, counts, thumbnail and attachment
 * lists, all as plain text or lists behind getters and setters with no logic of its own. It
 * carries the same fields as FriendState and adds a preformatted time string beside the raw
 * dateline. Unlike FriendState, uid starts empty, and the like count, comment count, avatar and
 * all three lists start as null, so callers must check for null on an item whose setters were
 * never called. NewMyFishGetData collects these items next to a page object.
 */
package com.callenia.domain.my;

import java.util.List;

/**
 * 我的欣赏
 */
public class MyFishGet {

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
	private String uid = "";
	/**
	 * 日志标题或者图片描述或者说说标题
	 */
	private String title = "";
	/**
	 * 图片或者说说最新赞成日期 ，如1366558488
	 */
	private String dateline = "";
	/**
	 * images/submit/N1CCP1R9N146678109457590.jpg
	 */
	private String maxpic = "";
	/**
	 * 用户名
	 */
	private String username = "";
	/**
	 * 说说状态摘要
	 */
	private String summary = "";
	/**
	 * 时间字符串 ： 4月22日 12:04
	 */
	private String datestr = "";
	/**
	 * datatype=3时blogid承载的是3个不同的值，
	 * 当blogid小于10是表示图片数量 大于10是表示心情的类型 当blogid是0表示真的无图片无心情
	 */
	private String blogid = "";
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
	 * 具体的点赞用户列表
	 */
	private List<PraiseInfo> praise_info;

	/**
	 * 具体的评论用户列表
	 */
	private List<CommentInfo> comment_info;

	/**
	 * 多图对象的列表
	 */
	private List<MyFishGetPic> pic;

	/**
	 * 点赞次数
	 */
	private String praise;
	/**
	 * 評論的次数
	 */
	private String comment;
	/**
	 * 用户的头像
	 */
	private String avatar;

	/**
	 * Kept apart from dateline; nothing here derives one from the other, so whoever fills the item
	 * must set both.
	 */
	public String getDatestr() {
		return datestr;
	}

	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}

	/**
	 * Returns the raw text; the count-or-mood reading on the field applies only when datatype is
	 * "3", and the caller parses it before any numeric comparison.
	 */
	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * Width and height each default to "200" as text and are never null unless a setter stores
	 * null.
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

	/**
	 * Returns null until setPraise_info is called, since this list has no initial value here; the
	 * setter stores the given reference without copying.
	 */
	public List<PraiseInfo> getPraise_info() {
		return praise_info;
	}

	public void setPraise_info(List<PraiseInfo> praise_info) {
		this.praise_info = praise_info;
	}

	/**
	 * Also null until set, so code that loops over comments must check for null first.
	 */
	public List<CommentInfo> getComment_info() {
		return comment_info;
	}

	public void setComment_info(List<CommentInfo> comment_info) {
		this.comment_info = comment_info;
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
	 * Null by default, unlike the empty list FriendState starts with.
	 */
	public List<MyFishGetPic> getPic() {
		return pic;
	}

	public void setPic(List<MyFishGetPic> pic) {
		this.pic = pic;
	}

	/**
	 * Null by default rather than empty, so any parsing of the count must handle null before
	 * anything else.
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

	/**
	 * Null by default, while FriendState starts its avatar as an empty string.
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
