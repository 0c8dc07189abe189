/*
 * Holds one article's fields as strings plus its body blocks, with no setters; every string starts
 * empty and content starts as an empty list, so an unfilled object yields no nulls from these
 * getters.
 */
package com.callenia.domain.fishskill;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇文章的详情：文章 aid、作者 uid/username/avatar、时间 dateline、标题、摘要、封面 pic、
 * 评论数 comment、分类 catid、评论用的 anotherid，正文为内容块列表 content。
 * 钓技详情用本类，笑话与趣图详情（FishJokeDetailData）继承本类。
 */
public class FishSkillDetailData {

	private String aid = "";
	private String catid = "";
	private String uid = "";
	private String username = "";
	private String avatar = "";
	private String dateline = "";
	private String title = "";
	private String summary = "";
	private String pic = "";
	/**
	 * Comment count held as text, e.g. "12"; it must be parsed before arithmetic.
	 */
	private String comment = "";
	private String anotherid = "";
	/**
	 * getContent hands out this list itself, so a caller's changes to it show up in the object.
	 */
	private List<FishSkillDetailContent> content = new ArrayList<FishSkillDetailContent>();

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

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPic() {
		return pic;
	}

	public String getComment() {
		return comment;
	}

	public String getAnotherid() {
		return anotherid;
	}

	public List<FishSkillDetailContent> getContent() {
		return content;
	}
}
