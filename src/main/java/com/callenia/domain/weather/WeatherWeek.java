package com.callenia.domain.weather;

/**
 * One entry of the list in WeatherWeekList. All eighteen fields are strings starting as "",
 * including date and the temperatures, so an entry with nothing set gives empty text everywhere
 * rather than null. Images and titles come in numbered pairs, 1 and 2, with a big variant of each
 * image.
 */
public class WeatherWeek
{
	private String wind = ""; 
	private String dergee_min = "";
	private String pressure = "";
	private String sky_img1 = "";
	private String sky_img2 = "";
	private String wind_dir = "";
	private String sky_big_img2 = "";
	private String sky_big_img1 = "";
	private String today_sum = "";
	private String sky_title1 = "";
	private String sky = "";
	private String dergee = "";
	private String precipitation = "";
	private String tomorrow_sum = "";
	private String dergee_max = "";
	private String warning = "";
	private String sky_title2 = "";
	/**
	 * date is plain text, so sorting or comparing entries by it only works if every value uses the
	 * same format.
	 */
	private String date = "";
	public String getDate()
	{
		return date;
	}
	public void setDate(String date)
	{
		this.date = date;
	}
	public String getWind()
	{
		return wind;
	}
	public void setWind(String wind)
	{
		this.wind = wind;
	}
	public String getDergee_min()
	{
		return dergee_min;
	}
	public void setDergee_min(String dergee_min)
	{
		this.dergee_min = dergee_min;
	}
	public String getPressure()
	{
		return pressure;
	}
	public void setPressure(String pressure)
	{
		this.pressure = pressure;
	}
	public String getSky_img1()
	{
		return sky_img1;
	}
	public void setSky_img1(String sky_img1)
	{
		this.sky_img1 = sky_img1;
	}
	public String getSky_img2()
	{
		return sky_img2;
	}
	public void setSky_img2(String sky_img2)
	{
		this.sky_img2 = sky_img2;
	}
	public String getWind_dir()
	{
		return wind_dir;
	}
	public void setWind_dir(String wind_dir)
	{
		this.wind_dir = wind_dir;
	}
	public String getSky_big_img2()
	{
		return sky_big_img2;
	}
	public void setSky_big_img2(String sky_big_img2)
	{
		this.sky_big_img2 = sky_big_img2;
	}
	public String getSky_big_img1()
	{
		return sky_big_img1;
	}
	public void setSky_big_img1(String sky_big_img1)
	{
		this.sky_big_img1 = sky_big_img1;
	}
	public String getToday_sum()
	{
		return today_sum;
	}
	public void setToday_sum(String today_sum)
	{
		this.today_sum = today_sum;
	}
	public String getSky_title1()
	{
		return sky_title1;
	}
	public void setSky_title1(String sky_title1)
	{
		this.sky_title1 = sky_title1;
	}
	public String getSky()
	{
		return sky;
	}
	public void setSky(String sky)
	{
		this.sky = sky;
	}
	public String getDergee()
	{
		return dergee;
	}
	public void setDergee(String dergee)
	{
		this.dergee = dergee;
	}
	public String getPrecipitation()
	{
		return precipitation;
	}
	public void setPrecipitation(String precipitation)
	{
		this.precipitation = precipitation;
	}
	public String getTomorrow_sum()
	{
		return tomorrow_sum;
	}
	public void setTomorrow_sum(String tomorrow_sum)
	{
		this.tomorrow_sum = tomorrow_sum;
	}
	public String getDergee_max()
	{
		return dergee_max;
	}
	public void setDergee_max(String dergee_max)
	{
		this.dergee_max = dergee_max;
	}
	public String getWarning()
	{
		return warning;
	}
	public void setWarning(String warning)
	{
		this.warning = warning;
	}
	public String getSky_title2()
	{
		return sky_title2;
	}
	public void setSky_title2(String sky_title2)
	{
		this.sky_title2 = sky_title2;
	}
	
	
}
