package com.callenia.domain.weather;

/**
 * Current conditions for one city. Every field starts as "" rather than null, so an unfilled value
 * reads as empty text. Temperature, wind, precipitation and pressure are all strings and must be
 * parsed before any arithmetic.
 */
public class WeatherNow {
	private String dergee = "";	//当前实际气温数值
	private String sky = "";	//当前天气状态
	private String wind = "";	//当前风速级别的数值部分
	private String wind_dir = "";
	private String sky_img = "";	
	private String city = "";	//北京
	private String precipitation = "";
	private String pressure = "";
	private String today_sum = "";
	private String tomorrow_sum = "";
	
	private String fit = "";
	
	public String getFit() {
		return fit;
	}
	public void setFit(String fit) {
		this.fit = fit;
	}
	public String getDergee() {
		return dergee;
	}
	public void setDergee(String dergee) {
		this.dergee = dergee;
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
	public String getSky_img() {
		return sky_img;
	}
	public void setSky_img(String skyImg) {
		sky_img = skyImg;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPrecipitation() {
		return precipitation;
	}
	public void setPrecipitation(String precipitation) {
		this.precipitation = precipitation;
	}
	public String getPressure() {
		return pressure;
	}
	public void setPressure(String pressure) {
		this.pressure = pressure;
	}
	public String getToday_sum() {
		return today_sum;
	}
	public void setToday_sum(String todaySum) {
		today_sum = todaySum;
	}
	public String getTomorrow_sum() {
		return tomorrow_sum;
	}
	public void setTomorrow_sum(String tomorrowSum) {
		tomorrow_sum = tomorrowSum;
	}
}
