/*
 * Holds the four list fields as strings that start empty, with no setters, so unfilled fields read
 * as "" rather than null.
 */
package com.callenia.domain.fishskill;

/**
 * 钓技文章列表中的一篇：aid 打开详情，列表显示封面 pic、标题和摘要。
 */
public class FishSkillList {

	private String aid = "";
	private String title = "";
	private String summary = "";
	private String pic = "";

	public String getAid() {
		return aid;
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
}
