package com.callenia.domain.notice;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a user's notices by kind. Each list starts empty, so a kind that was never filled reads
 * as an empty list, not null.
 */
public class UserNoticeData {
	
	List<UserNoticeBody> announcement=new ArrayList<UserNoticeBody>();//系统公告
	List<UserNoticeBody> system=new ArrayList<UserNoticeBody>();//系统通知
	List<UserNoticeBody> activity=new ArrayList<UserNoticeBody>();//官方活动通知
	List<UserNoticeBody> friend=new ArrayList<UserNoticeBody>();//新增好友通知
	List<UserNoticeBody> comment=new ArrayList<UserNoticeBody>();//新增评论
	List<UserNoticeBody> click=new ArrayList<UserNoticeBody>();
	List<UserNoticeBody> chat=new ArrayList<UserNoticeBody>();//聊天信息
	
	public List<UserNoticeBody> getAnnouncement() {
		return announcement;
	}
	/**
	 * Setters keep the given list itself, not a copy, and accept null. Getters return the live
	 * list, so adding to it changes this object.
	 */
	public void setAnnouncement(List<UserNoticeBody> announcement) {
		this.announcement = announcement;
	}
	public List<UserNoticeBody> getSystem() {
		return system;
	}
	public void setSystem(List<UserNoticeBody> system) {
		this.system = system;
	}
	public List<UserNoticeBody> getActivity() {
		return activity;
	}
	public void setActivity(List<UserNoticeBody> activity) {
		this.activity = activity;
	}
	public List<UserNoticeBody> getFriend() {
		return friend;
	}
	public void setFriend(List<UserNoticeBody> friend) {
		this.friend = friend;
	}
	public List<UserNoticeBody> getComment() {
		return comment;
	}
	public void setComment(List<UserNoticeBody> comment) {
		this.comment = comment;
	}
	public List<UserNoticeBody> getClick() {
		return click;
	}
	public void setClick(List<UserNoticeBody> click) {
		this.click = click;
	}
	public List<UserNoticeBody> getChat() {
		return chat;
	}
	public void setChat(List<UserNoticeBody> chat) {
		this.chat = chat;
	}
}
