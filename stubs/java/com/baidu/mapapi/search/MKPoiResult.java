package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's place search result (com.baidu.mapapi.search.MKPoiResult).
 */
public class MKPoiResult {

	private final ArrayList<MKPoiInfo> pois;
	// 别的城市里找到的结果：这里只有附近检索，总是空的
	private final ArrayList<MKCityListInfo> cityList = new ArrayList<MKCityListInfo>();

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCityListNum() {
		return cityList.size();
	}

	/**
	 * Any index throws IndexOutOfBoundsException here, since cityList stays empty.
	 */
	public MKCityListInfo getCityListInfo(int index) {
		return cityList.get(index);
	}
}
