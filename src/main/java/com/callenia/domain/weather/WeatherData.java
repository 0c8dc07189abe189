package com.callenia.domain.weather;

/**
 * Each part starts as an empty instance, so a getter returns null only after its setter was given
 * null.
 */
public class WeatherData {
	private WeatherNow now = new WeatherNow();
	private WeatherDay day = new WeatherDay();
	private WeatherWeekList week = new WeatherWeekList();
	
	public WeatherNow getNow()
	{
		return now;
	}
	public void setNow(WeatherNow now)
	{
		this.now = now;
	}
	public WeatherDay getDay()
	{
		return day;
	}
	public void setDay(WeatherDay day)
	{
		this.day = day;
	}
	public WeatherWeekList getWeek() {
		return week;
	}
	public void setWeek(WeatherWeekList week) {
		this.week = week;
	}
}
