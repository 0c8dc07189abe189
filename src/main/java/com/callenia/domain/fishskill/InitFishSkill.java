/*
 * Title and catid are fixed at construction with no setters, and a null passed in stays null.
 */
package com.callenia.domain.fishskill;

import java.io.Serializable;

/**
 * 钓技的一个分类标签：标题和分类 catid。放进 Bundle 传给 FishSkillListFragment，所以可序列化。
 */
public class InitFishSkill implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String catid;

	public InitFishSkill(String title, String catid) {
		this.title = title;
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public String getCatid() {
		return catid;
	}
}
