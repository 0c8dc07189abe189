package com.callenia.domain.weather;

import java.util.ArrayList;

/**
 * Week forecast for one city. The list starts empty and keeps entries in the order they were
 * added.
 */
public class WeatherWeekList
{
	private String city = "";	
	private String city_en = "";
	private ArrayList<WeatherWeek> weather = new ArrayList<WeatherWeek>();
	public String getCity_en()
	{
		return city_en;
	}
	public void setCity_en(String city_en)
	{
		this.city_en = city_en;
	}
	public ArrayList<WeatherWeek> getWeather()
	{
		return weather;
	}
	/**
	 * The setter takes ArrayList, not List, so callers must pass that concrete type.
	 */
	public void setWeather(ArrayList<WeatherWeek> weather)
	{
		this.weather = weather;
	}
	public String getCity()
	{
		return city;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	
}
