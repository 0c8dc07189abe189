/*
 * One joke list row, with author, time, comment count, summary, category and article id all kept
 * as strings, plus the body as a list of Joke blocks.
 */
package com.callenia.domain.joke;

import java.util.ArrayList;
import java.util.List;

/**
 * 笑话列表中的一条：作者、时间、评论数 comment、摘要、分类 catid、文章 aid，正文为内容块列表（笑话只显示第一块）。
 */
public class FishJokeList {

	/**
	 * Every string starts as "" and the list starts empty, so an unset field reads as an empty
	 * value and never as null.
	 */
	private String aid = "";
	private String catid = "";
	private String uid = "";
	private String username = "";
	private String avatar = "";
	private String dateline = "";
	private String comment = "";
	private String summary = "";
	private List<Joke> content = new ArrayList<Joke>();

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

	public String getSummary() {
		return summary;
	}

	/**
	 * Returns the live list and not a copy; editing it changes this row's body.
	 */
	public List<Joke> getContent() {
		return content;
	}
}
