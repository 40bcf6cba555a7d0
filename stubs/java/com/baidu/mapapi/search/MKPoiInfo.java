package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's place (com.baidu.mapapi.search.MKPoiInfo): one row of the
 * stand-in MKSearch's place table.
 */
public class MKPoiInfo {

	public String name;
	public GeoPoint pt;
	/** 地点在表里的行号 */
	public String uid;
	/** 有没有餐饮详情；地点表没有详情，总是 false */
	public boolean hasCaterDetails;
}
