/*
 * Header fields start empty and are filled only through their setters.
 */
package com.callenia.domain.fishreport;

/**
 * 日记详情列表的表头行（type "0"）：标题、作者与时间、头像和作者 uid，由详情页自己组装。
 */
public class FishReportDiaryDetailMessageHead extends FishReportDiaryDetailMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * The inherited type field starts empty, so whoever builds the header must call setType with
	 * "0" for the row to count as the header.
	 */
	private String title = "";
	private String desc = "";
	private String icon = "";
	private String uid = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
