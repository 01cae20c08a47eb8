// Stand-in for Baidu geocoding: the address found, or none (getAddress() null).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	/** The parts of the address; district is the area within the city. */
	public static class AddressComponent {
		public String district;
	}

	private final String address;
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(String address, String district) {
		this.address = address;
		detail.district = district;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}
}
