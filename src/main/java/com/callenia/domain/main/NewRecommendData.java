/*
 * Carries the feed, self and menu lists plus the weekly skill text; all start empty, and setters
 * store the passed references as-is, so a null argument makes the matching getter return null.
 */
package com.callenia.domain.main;

import com.callenia.domain.notice.UserNoticeBody;

import java.util.ArrayList;
import java.util.List;

public class NewRecommendData {

	private List<UserNoticeBody> feed  = new ArrayList<UserNoticeBody>();
	private List<NewRecommendSelf> self  = new ArrayList<NewRecommendSelf>();
	private List<NewRecommendMenu> menu  = new ArrayList<NewRecommendMenu>();
	/**
	 * Defaults to an empty string rather than null, so isEmpty() can be called safely.
	 */
	private String skill = ""; //本周钓技
	
	public List<UserNoticeBody> getFeed() {
		return feed;
	}
	public void setFeed(List<UserNoticeBody> feed) {
		this.feed = feed;
	}
	public List<NewRecommendSelf> getSelf() {
		return self;
	}
	public void setSelf(List<NewRecommendSelf> self) {
		this.self = self;
	}
	public List<NewRecommendMenu> getMenu() {
		return menu;
	}
	public void setMenu(List<NewRecommendMenu> menu) {
		this.menu = menu;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}

}
