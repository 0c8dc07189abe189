/*
 * Holds one content block as strings; only type has a setter, and every field starts empty rather
 * than null.
 */
package com.callenia.domain.fishskill;

import java.io.Serializable;

/**
 * 文章正文的一个内容块：type "1" 为文字（contents），"2" 为图片（maxpic，宽 width、高 height 为像素数字符串）。
 * 钓技、趣图、笑话和日记正文都用这种内容块。可序列化，因为可序列化的日记详情（FishReportDiaryDetailData）带着它。
 */
public class FishSkillDetailContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type = "";
	private String contents = "";
	private String maxpic = "";
	/**
	 * Width and height are number text, so they must be parsed first; "640" by "480" describes a
	 * 4:3 picture.
	 */
	private String width = "";
	private String height = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContents() {
		return contents;
	}

	public String getMaxpic() {
		return maxpic;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
