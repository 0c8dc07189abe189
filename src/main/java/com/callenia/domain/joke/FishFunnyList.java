/*
 * One funny-picture list row, with author, time, comment count, category and article id all kept
 * as strings, plus the ordered content blocks that make up its body.
 */
package com.callenia.domain.joke;

import java.util.ArrayList;
import java.util.List;

/**
 * 趣图列表中的一条：作者、时间、评论数 comment、分类 catid、文章 aid，正文为文字与图片内容块列表。
 */
public class FishFunnyList {

	/**
	 * Each field starts non-null, either an empty string or an empty list, so reading an unset
	 * field gives "" or an empty list rather than null.
	 */
	private String aid = "";
	private String catid = "";
	private String uid = "";
	private String username = "";
	private String avatar = "";
	private String dateline = "";
	private String comment = "";
	private List<FishFunnyContent> content = new ArrayList<FishFunnyContent>();

	public String getAid() {
		return aid;
	}

	public String getCatid() {
		return catid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDateline() {
		return dateline;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Returns the list itself, not a copy, so a caller that edits it changes this row.
	 */
	public List<FishFunnyContent> getContent() {
		return content;
	}
}
