package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK's layer base (com.baidu.mapapi.map.Overlay): something MapView
 * draws over its map and offers taps to.
 */
public class Overlay {

	/** 画到 w×h 的地图画面上 */
	void draw(Canvas canvas, MapView mapView, int w, int h) {
	}

	/** 画面坐标 (x, y) 的一次点击；返回 true 表示这个图层处理了它 */
	boolean tap(MapView mapView, float x, float y) {
		return false;
	}
}
