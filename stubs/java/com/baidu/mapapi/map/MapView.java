package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * centre, a zoom level and overlays. It draws no map tiles: a plain ground with a grid of
 * latitude/longitude lines, and the overlays on top. Dragging pans; a tap goes to the overlays, then to the
 * MKMapTouchListener with the point tapped; getCurrentMap() hands its picture to the
 * MKMapViewListener on the main looper.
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
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				double lat = center.getLatitudeE6() / 1e6 - dy * latPerPixel();
				double lng = center.getLongitudeE6() / 1e6 + dx * lngPerPixel();
				controller.setCenter(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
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

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (clickEnabled && touchListener != null) {
					touchListener.onMapDoubleClick(fromPixels(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (clickEnabled && touchListener != null) {
					touchListener.onMapLongClick(fromPixels(e.getX(), e.getY()));
				}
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

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("mapview_lat", center.getLatitudeE6());
		outState.putInt("mapview_lng", center.getLongitudeE6());
		outState.putFloat("mapview_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("mapview_lat")) {
			center = new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lng"));
			zoom = state.getFloat("mapview_zoom", zoom);
			invalidate();
		}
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
				int w = getWidth() > 0 ? getWidth() : dm.widthPixels;
				int h = getHeight() > 0 ? getHeight() : dm.heightPixels;
				Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				render(new Canvas(b), w, h);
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
		render(canvas, getWidth(), getHeight());
	}

	private void render(Canvas canvas, int w, int h) {
		canvas.drawColor(0xFFF2EFE9);
		// 经纬网格，线距至少 40 像素
		Paint grid = new Paint();
		grid.setColor(0xFFDDD8CE);
		double lat0 = center.getLatitudeE6() / 1e6, lng0 = center.getLongitudeE6() / 1e6;
		double step = 0.001;
		while (step / lngPerPixel() < 40) {
			step *= 10;
		}
		if (step <= 90) {
			for (double lng = Math.floor((lng0 - w / 2 * lngPerPixel()) / step) * step;
					lng <= lng0 + w / 2 * lngPerPixel(); lng += step) {
				float x = toPixels(lat0, lng, w, h).x;
				canvas.drawLine(x, 0, x, h, grid);
			}
			for (double lat = Math.floor((lat0 - h / 2 * latPerPixel()) / step) * step;
					lat <= lat0 + h / 2 * latPerPixel(); lat += step) {
				float y = toPixels(lat, lng0, w, h).y;
				canvas.drawLine(0, y, w, y, grid);
			}
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, w, h);
		}
	}

	// 墨卡托投影在地图中心附近的近似：每像素的经度、纬度
	private double lngPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	private double latPerPixel() {
		return lngPerPixel() * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
	}

	/** 经纬度到 w×h 画面上的坐标，画面中心是地图中心 */
	PointF toPixels(double lat, double lng, int w, int h) {
		return new PointF((float) (w / 2.0 + (lng - center.getLongitudeE6() / 1e6) / lngPerPixel()),
				(float) (h / 2.0 - (lat - center.getLatitudeE6() / 1e6) / latPerPixel()));
	}

	GeoPoint fromPixels(float x, float y) {
		double lat = center.getLatitudeE6() / 1e6 - (y - getHeight() / 2.0) * latPerPixel();
		double lng = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) * lngPerPixel();
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}
}
