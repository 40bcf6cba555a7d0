/*
 * POI result layer that starts a detail search for tapped places that have catering details.
 */
package com.solrano.fleamarket;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;

/**
 * 选位置页的 POI 搜索结果图层. 点中有详情的地点时查它的详情.
 */
public class MyPoiOverlay extends PoiOverlay {

	private MKSearch mSearch;

	public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		mSearch = search;
	}

	/**
	 * 没有详情的地点不处理, 这次点击交还给地图.
	 */
	@Override
	protected boolean onTap(int i) {
		MKPoiInfo info = getPoi(i);
		// info.uid identifies the place for the detail search.
		if (info != null && info.hasCaterDetails) {
			mSearch.poiDetailSearch(info.uid);
			// Returning true marks the tap as consumed.
			return true;
		}
		// Falls back to the overlay's default tap handling.
		return super.onTap(i);
	}
}
