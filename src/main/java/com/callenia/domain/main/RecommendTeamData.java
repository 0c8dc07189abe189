/*
 * A single suggested team in which every value, counts and flags included, is kept as a string and
 * defaults to "".
 */
package com.callenia.domain.main;

/**
 * 推荐的一支队伍：发起人头像、主题、出发时间 starttimefrom、已报人数 number、费用 cost（"0" 为免费）、
 * 当前用户是否已加入 apply（"0" 为未加入）、队伍 tid。
 */
public class RecommendTeamData {

	private String tid = "";
	private String avatar = "";
	private String subject = "";
	private String starttimefrom = "";
	/**
	 * Compared as text: "0" means not joined. The default "" is not equal to "0", so an unset
	 * value fails that check.
	 */
	private String apply = "";
	/**
	 * "0" marks a free team; the default "" differs from "0", so an unset cost does not count as
	 * free in a "0" comparison.
	 */
	private String cost = "";
	/**
	 * Count of members already signed up, as a numeric string that must be parsed before any
	 * arithmetic.
	 */
	private String number = "";

	public String getTid() {
		return tid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSubject() {
		return subject;
	}

	public String getStarttimefrom() {
		return starttimefrom;
	}

	public String getApply() {
		return apply;
	}

	public String getCost() {
		return cost;
	}

	public String getNumber() {
		return number;
	}
}
