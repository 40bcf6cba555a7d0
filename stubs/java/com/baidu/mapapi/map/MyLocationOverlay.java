package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu map SDK's "my location" layer (com.baidu.mapapi.map.MyLocationOverlay):
 * takes a tap within 24 pixels of the given LocationData. It draws no marker.
 */
public class MyLocationOverlay extends Overlay {

	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	/** 不画图标 */
	public void setMarker(Drawable marker) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** 没有罗盘传感器，不画罗盘 */
	public void enableCompass() {
	}

	/** 点中位置图标时调用；返回 true 表示已处理 */
	protected boolean dispatchTap() {
		return false;
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		if (data == null) {
			return false;
		}
		PointF p = mapView.toPixels(data.latitude, data.longitude);
		return Math.hypot(x - p.x, y - p.y) <= 24 && dispatchTap();
	}
}
