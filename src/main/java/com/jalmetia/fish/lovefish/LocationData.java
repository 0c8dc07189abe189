/*
 * Plain holder for one location: longitude and latitude as strings, plus an address.
 */
package com.jalmetia.fish.lovefish;

/**
 * 地址内容
 */
public class LocationData {
	String lon;
	String lat;
	String address;
}
