/*
 * One home menu tile with a title, image, summary and type string; all four default to "", so a
 * missing type reads as "" and not as null.
 */
package com.callenia.domain.main;

/**
 * 首页推荐的一个菜单项：标题、图片 pic、摘要；type 为 "skills"、"news" 或 "joke"，决定点开哪一栏。
 */
public class NewRecommendMenu {

	private String type = "";
	private String title = "";
	private String pic = "";
	private String summary = "";

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getSummary() {
		return summary;
	}
}
