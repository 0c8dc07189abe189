/*
 * Holds only the city part of a resolved address; it defaults to "".
 */
package com.callenia.domain.location;

/**
 * 地址的组成部分，这里只用到城市名。
 */
public class AddressComponent {

	private String city = "";

	public String getCity() {
		return city;
	}
}
