package com.callenia.domain.weather;

/**
 * Public fields with no accessors; the time and coordinates are held as strings.
 */
public class GpsData
{
	
	public double Direct;
	public double Speed;
	public double High;
	public int InfoType;
	public String GpsTime;
	public String Latitude;
	public String Longitude;

}
