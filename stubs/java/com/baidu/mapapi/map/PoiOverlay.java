package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's search result layer (com.baidu.mapapi.map.PoiOverlay): a red
 * dot for each place found; a tap on one calls onTap(index).
 */
public class PoiOverlay extends Overlay {

	private static final float RADIUS = 10;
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
	void draw(Canvas canvas, MapView mapView, int w, int h) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE53935);
		for (MKPoiInfo info : pois) {
			if (info.pt != null) {
				PointF p = mapView.toPixels(info.pt.getLatitudeE6() / 1e6,
						info.pt.getLongitudeE6() / 1e6, w, h);
				canvas.drawCircle(p.x, p.y, RADIUS, paint);
			}
		}
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		for (int i = 0; i < pois.size(); i++) {
			MKPoiInfo info = pois.get(i);
			if (info.pt == null) {
				continue;
			}
			PointF p = mapView.toPixels(info.pt.getLatitudeE6() / 1e6,
					info.pt.getLongitudeE6() / 1e6, mapView.getWidth(), mapView.getHeight());
			if (Math.hypot(x - p.x, y - p.y) <= RADIUS * 2) {
				return onTap(i);
			}
		}
		return false;
	}
}
