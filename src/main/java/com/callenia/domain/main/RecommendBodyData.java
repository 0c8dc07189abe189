/*
 * Serializable bundle for the recommend screen: an ad list, single fine and blog objects, a self
 * list and the skill text, each created non-null at construction.
 */
package com.callenia.domain.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 钓操信息推荐界面接口数据
 */
public class RecommendBodyData implements Serializable {

	/**
	 * Serializing an instance also writes the list elements and the fine and blog objects, which
	 * must then be Serializable themselves or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private List<RecommendBodyAd> ad = new ArrayList<RecommendBodyAd>();//广告
	private RecommendBodyFine fine = new RecommendBodyFine();//精华内容
	private RecommendBodyBlog blog = new RecommendBodyBlog();//热门文章
	private List<RecommendBodySelf> self = new ArrayList<RecommendBodySelf>();
	private String skill = "";//本周钓技

	public List<RecommendBodyAd> getAd() {
		return ad;
	}

	public void setAd(List<RecommendBodyAd> ad) {
		this.ad = ad;
	}

	public RecommendBodyFine getFine() {
		return fine;
	}

	public void setFine(RecommendBodyFine fine) {
		this.fine = fine;
	}

	public RecommendBodyBlog getBlog() {
		return blog;
	}

	public void setBlog(RecommendBodyBlog blog) {
		this.blog = blog;
	}

	public List<RecommendBodySelf> getSelf() {
		return self;
	}

	public void setSelf(List<RecommendBodySelf> self) {
		this.self = self;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}


}
