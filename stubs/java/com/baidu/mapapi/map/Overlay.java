package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's layer base (com.baidu.mapapi.map.Overlay): something MapView
 * offers taps to. It draws nothing.
 */
public class Overlay {

	/** 画面坐标 (x, y) 的一次点击；返回 true 表示这个图层处理了它 */
	boolean tap(MapView mapView, float x, float y) {
		return false;
	}
}
