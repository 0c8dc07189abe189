/*
 * Holds one fishing spot's detail as strings plus a picture array and a comment list, with no
 * setters; every field starts non-null, so an unfilled object yields empty strings, an empty array
 * and an empty list.
 */
package com.callenia.domain.fishplace;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓点详情。fish 为逗号分隔的鱼种，pic 为图片地址，comment 为最新的几条评论；
 * price 为 "0" 时免费。
 */
public class FishPlaceDetailData {

	private String chang_id = "";
	private String name = "";
	private String type_name = "";//钓场类型
	private String mobile = "";
	private String price = "";
	private String address = "";
	private String city = "";
	/**
	 * Longitude and latitude are text and have to be parsed to numbers before they can place the
	 * spot on a map.
	 */
	private String lng = "";
	private String lat = "";
	private String contents = "";//介绍
	/**
	 * Splitting on commas gives the species one by one, e.g. "carp,crucian" gives two names.
	 */
	private String fish = "";
	private String[] pic = new String[0];
	private List<FishPlaceDetailComment> comment = new ArrayList<FishPlaceDetailComment>();

	public String getChang_id() {
		return chang_id;
	}

	public String getName() {
		return name;
	}

	public String getType_name() {
		return type_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getContents() {
		return contents;
	}

	public String getFish() {
		return fish;
	}

	public String[] getPic() {
		return pic;
	}

	public List<FishPlaceDetailComment> getComment() {
		return comment;
	}
}
