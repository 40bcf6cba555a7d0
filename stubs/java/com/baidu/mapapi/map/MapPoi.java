package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's base-map POI (com.baidu.mapapi.map.MapPoi). The stand-in map
 * draws no base-map POIs, so it never reports one.
 */
public class MapPoi {

	public GeoPoint geoPt;
}
