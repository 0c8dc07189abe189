/*
 * Holds one row of the fishing-spot list as strings, with no setters; most fields start empty,
 * while price, fit and new_team have no initial value and stay null when not filled.
 */
package com.callenia.domain.fishplace;

/**
 * 钓点列表中的一个钓点。distance 为米数（整数字符串），fit 为适钓指数 "0".."5"，
 * lat、lng 为十进制度数；new_team、price、fit 可能没有（为 null）。
 */
public class FishPlaceList {

	private String chang_id = "";
	private String title = "";
	private String address = "";
	private String pic_path = "";
	private String price;//"0" 为免费
	/**
	 * Starts at "0", so a spot without a distance reads as zero metres once parsed; "1500" means
	 * 1500 metres.
	 */
	private String distance = "0";
	private String fit;
	private String new_team;//"0" 表示没有新组队
	private String lat = "";
	private String lng = "";
	private String city = "";

	public String getChang_id() {
		return chang_id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getPic_path() {
		return pic_path;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}

	public String getFit() {
		return fit;
	}

	public String getNew_team() {
		return new_team;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getCity() {
		return city;
	}
}
