package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Baidu map SDK's "my location" layer (com.baidu.mapapi.map.MyLocationOverlay):
 * draws its marker (or a blue dot) at the given LocationData.
 */
public class MyLocationOverlay extends Overlay {

	private Drawable marker;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	/** null 时画默认的圆点 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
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
	void draw(Canvas canvas, MapView mapView, int w, int h) {
		if (data == null) {
			return;
		}
		PointF p = mapView.toPixels(data.latitude, data.longitude, w, h);
		if (marker != null) {
			int mw = Math.max(marker.getIntrinsicWidth(), 1);
			int mh = Math.max(marker.getIntrinsicHeight(), 1);
			marker.setBounds((int) p.x - mw / 2, (int) p.y - mh, (int) p.x + mw / 2, (int) p.y);
			marker.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF3388FF);
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
	}

	@Override
	boolean tap(MapView mapView, float x, float y) {
		if (data == null) {
			return false;
		}
		PointF p = mapView.toPixels(data.latitude, data.longitude, mapView.getWidth(),
				mapView.getHeight());
		int mw = marker != null ? Math.max(marker.getIntrinsicWidth(), 24) : 24;
		int mh = marker != null ? Math.max(marker.getIntrinsicHeight(), 24) : 24;
		if (Math.abs(x - p.x) <= mw / 2 && y <= p.y + 12 && y >= p.y - mh) {
			return dispatchTap();
		}
		return false;
	}
}
