package com.callenia.domain.weather;

/**
 * Every field starts as "" rather than null. The temperatures are strings too, so a caller doing
 * arithmetic must parse dergee_min and dergee_max and handle the empty default.
 */
public class WeatherDay {
	private String dergee_min = "";	//最低温度数值
	private String dergee_max = "";	//最高温度数值
	private String sky = "";
	private String wind = "";	//4-5风或9-10级风
	private String wind_dir = "";	//西北风或东北风
	private String sky_img1 = "";	
	private String sky_img2 = "";
	private String city = "";	//北京
	public String getDergee_min() {
		return dergee_min;
	}
	public void setDergee_min(String dergee_min) {
		this.dergee_min = dergee_min;
	}
	public String getDergee_max() {
		return dergee_max;
	}
	public void setDergee_max(String dergee_max) {
		this.dergee_max = dergee_max;
	}
	public String getSky() {
		return sky;
	}
	public void setSky(String sky) {
		this.sky = sky;
	}
	public String getWind() {
		return wind;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}
	public String getWind_dir() {
		return wind_dir;
	}
	public void setWind_dir(String wind_dir) {
		this.wind_dir = wind_dir;
	}
	public String getSky_img1() {
		return sky_img1;
	}
	public void setSky_img1(String skyImg1) {
		sky_img1 = skyImg1;
	}
	public String getSky_img2() {
		return sky_img2;
	}
	public void setSky_img2(String skyImg2) {
		sky_img2 = skyImg2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

}
