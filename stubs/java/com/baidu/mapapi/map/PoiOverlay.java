package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.PointF;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's search result layer (com.baidu.mapapi.map.PoiOverlay): a tap
 * within 20 pixels of a place found calls onTap(index). It draws nothing.
 */
public class PoiOverlay extends Overlay {

	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		pois = data != null ? data : new ArrayList<MKPoiInfo>();
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	/** 点中第 index 个结果时调用；返回 true 表示已处理 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		for (int i = 0; i < pois.size(); i++) {
			MKPoiInfo info = pois.get(i);
			if (info.pt == null) {
				continue;
			}
			PointF p = mapView.toPixels(info.pt.getLatitudeE6() / 1e6, info.pt.getLongitudeE6() / 1e6);
			if (Math.hypot(x - p.x, y - p.y) <= 20) {
				return onTap(i);
			}
		}
		return false;
	}
}
