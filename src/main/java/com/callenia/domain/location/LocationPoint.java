/*
 * Latitude and longitude stored as strings; both default to "".
 */
package com.callenia.domain.location;

/**
 * 坐标：纬度 lat、经度 lng，十进制度数字符串。
 */
public class LocationPoint {

	private String lat = "";
	private String lng = "";

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
