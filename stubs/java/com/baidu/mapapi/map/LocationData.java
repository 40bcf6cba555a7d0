package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's location data (com.baidu.mapapi.map.LocationData), shown by
 * MyLocationOverlay.
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
