/*
 * Holds one reward's fields as strings that start empty, with no setters; receive is text, so an
 * unfilled reward holds "" and equals neither "0" nor "1".
 */
package com.callenia.domain.integral;

/**
 * 一个奖品：awardid、图片 pic_url、标题、说明 content、所需积分等说明 award_alt；
 * receive 为 "0" 时可以领取，"1" 时不能再领。
 */
public class GetRewardResault {

	private String awardid = "";
	private String pic_url = "";
	private String title = "";
	private String content = "";
	private String award_alt = "";
	private String receive = "";

	public String getAwardid() {
		return awardid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAward_alt() {
		return award_alt;
	}

	public String getReceive() {
		return receive;
	}
}
