/*
 * Keeps a centre, a zoom and overlays only to turn taps into coordinates. In the Baidu SDK this
 * view also loads and draws map tiles, which this stub never does.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): a plain View with a
 * centre, a zoom level and the overlays added to it, drawn as one plain ground (no map). A tap
 * goes to the overlays, then to the MKMapTouchListener with the point tapped; getCurrentMap()
 * hands its picture to the MKMapViewListener on the main looper.
 */
public class MapView extends View {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener mapViewListener;
	private MKMapTouchListener touchListener;
	private final GestureDetector gestures;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tap(MapView.this, e.getX(), e.getY())) {
						return true;
					}
				}
				if (clickEnabled && touchListener != null) {
					touchListener.onMapClick(fromPixels(e.getX(), e.getY()));
				}
				return true;
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	/** 不画缩放按钮 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** 没有后台绘制，暂停与恢复都无事可做 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		mapViewListener = null;
		touchListener = null;
	}

	/** 不存状态：页面重建时由它自己的参数重新定中心 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	/**
	 * 截取当前地图画面，在主线程回调 MKMapViewListener.onGetCurrentMap。可在任意线程调用。
	 */
	public boolean getCurrentMap() {
		if (mapViewListener == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 还没排版时按屏幕大小截
				DisplayMetrics dm = getResources().getDisplayMetrics();
				Bitmap b = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : dm.widthPixels,
						getHeight() > 0 ? getHeight() : dm.heightPixels, Bitmap.Config.ARGB_8888);
				onDraw(new Canvas(b));
				if (mapViewListener != null) {
					mapViewListener.onGetCurrentMap(b);
				}
			}
		});
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One flat fill, so the picture getCurrentMap hands over holds no map content, unlike the
		// SDK's capture of the shown map.
		canvas.drawColor(0xFFF2EFE9);
	}

	// 墨卡托投影在地图中心附近的近似：每像素的经度、纬度
	private double lngPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	private double latPerPixel() {
		return lngPerPixel() * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
	}

	/** 经纬度到画面上的坐标，画面中心是地图中心 */
	PointF toPixels(double lat, double lng) {
		return new PointF((float) (getWidth() / 2.0 + (lng - center.getLongitudeE6() / 1e6) / lngPerPixel()),
				(float) (getHeight() / 2.0 - (lat - center.getLatitudeE6() / 1e6) / latPerPixel()));
	}

	GeoPoint fromPixels(float x, float y) {
		double lat = center.getLatitudeE6() / 1e6 - (y - getHeight() / 2.0) * latPerPixel();
		double lng = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) * lngPerPixel();
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}
}
