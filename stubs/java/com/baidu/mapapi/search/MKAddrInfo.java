package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's geocoding result (com.baidu.mapapi.search.MKAddrInfo).
 */
public class MKAddrInfo {

	public MKGeocoderAddressComponent addressComponents;
}
