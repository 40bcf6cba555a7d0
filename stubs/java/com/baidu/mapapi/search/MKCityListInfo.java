package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's "found in another city" entry
 * (com.baidu.mapapi.search.MKCityListInfo).
 */
public class MKCityListInfo {

	public String city;
}
