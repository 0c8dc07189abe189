/*
 * One team in the outing list, with every value kept as a string. Most fields default to "", but
 * distance and fit are exceptions, so read those two with care.
 */
package com.callenia.domain.main;

/**
 * 组队出钓列表中的一支队伍：tid、发起人 uid 与 author、钓场 chang_id 与名称 yuchang、主题 subject、
 * 队伍图 logo、标签 tags、出发时间 datestr、出发时间段的结束 starttimeto、人数上限 number、已报人数 applynumber、
 * 距离 distance（米，整数字符串）、fit（"1" 显示适钓标记，可能没有）。
 */
public class TeamGoFishListResult {

	private String tid = "";
	private String uid = "";
	private String chang_id = "";
	private String yuchang = "";
	private String author = "";
	private String subject = "";
	private String logo = "";
	private String tags = "";
	private String datestr = "";
	private String starttimeto = "";
	/**
	 * number is the headcount cap and applynumber is the signup count; both are strings, so parse
	 * them before comparing, e.g. "8" and "5" give 3 places left.
	 */
	private String number = "";
	private String applynumber = "";
	/**
	 * Defaults to "0" rather than "", so parsing an unset value still works: Integer.parseInt("0")
	 * gives 0, whereas parseInt("") throws.
	 */
	private String distance = "0";
	/**
	 * Has no default, so it is null when absent; "1".equals(getFit()) treats null as unmarked
	 * without throwing.
	 */
	private String fit;

	public String getTid() {
		return tid;
	}

	public String getUid() {
		return uid;
	}

	public String getChang_id() {
		return chang_id;
	}

	public String getYuchang() {
		return yuchang;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}

	public String getLogo() {
		return logo;
	}

	public String getTags() {
		return tags;
	}

	public String getDatestr() {
		return datestr;
	}

	public String getStarttimeto() {
		return starttimeto;
	}

	public String getNumber() {
		return number;
	}

	public String getApplynumber() {
		return applynumber;
	}

	public String getDistance() {
		return distance;
	}

	public String getFit() {
		return fit;
	}
}
