/*
 * Resolved address holding the full text, the address parts and the coordinates; both nested
 * objects start non-null, so reading the city or the lat and lng needs no null check.
 */
package com.callenia.domain.location;

/**
 * 反查出的地址：完整地址 formatted_address（可能没有，为 null）、地址组成 addressComponent（其中的城市）、
 * 坐标 location。
 */
public class GetLocationData {

	/**
	 * This field has no initializer, unlike the others, so check it for null before showing it.
	 */
	private String formatted_address;
	private AddressComponent addressComponent = new AddressComponent();
	private LocationPoint location = new LocationPoint();

	public String getFormatted_address() {
		return formatted_address;
	}

	public AddressComponent getAddressComponent() {
		return addressComponent;
	}

	public LocationPoint getLocation() {
		return location;
	}
}
