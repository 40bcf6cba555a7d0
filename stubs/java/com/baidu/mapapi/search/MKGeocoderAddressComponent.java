package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's address parts
 * (com.baidu.mapapi.search.MKGeocoderAddressComponent).
 */
public class MKGeocoderAddressComponent {

	public String province;
	public String city;
	public String district;
	public String street;
	public String streetNumber;
}
