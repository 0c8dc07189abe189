/*
 * Holds one comment's fields as strings that each start empty, so an object whose fields were
 * never filled returns "" from every getter rather than null. praise holds the like count as text,
 * so it must be parsed before any arithmetic.
 */
package com.callenia.domain.detail;

/**
 * 一条评论。idtype 为 "aid"（文章）时显示 username，其余显示 author；praise 为点赞数。
 */
public class NewCommentResult {

	private String uid = "";
	private String avatar = "";
	private String idtype = "";
	private String username = "";
	private String author = "";
	private String dateline = "";
	private String praise = "";
	private String message = "";

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIdtype() {
		return idtype;
	}

	public String getUsername() {
		return username;
	}

	public String getAuthor() {
		return author;
	}

	public String getDateline() {
		return dateline;
	}

	public String getPraise() {
		return praise;
	}

	public String getMessage() {
		return message;
	}
}
