package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no
 * positioning service here: the device's position is the setting in these Java system properties,
 * read on every request:
 *   baidu.location.lat, baidu.location.lng (degrees; both needed for a fix),
 *   baidu.location.province, baidu.location.city, baidu.location.district,
 *   baidu.location.street, baidu.location.streetnumber,
 *   baidu.location.addr (the full address; by default the parts above joined).
 * start() and requestLocation() report once to the registered listeners on the main looper,
 * with type BDLocation.TypeNetWorkLocation, or BDLocation.TypeCriteriaException (no fix) when
 * lat/lng are not set.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readSetting();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * @return 0 请求已发出；1 客户端未启动
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(report);
		return 0;
	}

	private static BDLocation readSetting() {
		BDLocation location = new BDLocation();
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		try {
			location.latitude = Double.parseDouble(lat.trim());
			location.longitude = Double.parseDouble(lng.trim());
		} catch (Exception e) {
			location.locType = BDLocation.TypeCriteriaException;
			return location;
		}
		location.locType = BDLocation.TypeNetWorkLocation;
		location.province = System.getProperty("baidu.location.province", "");
		location.city = System.getProperty("baidu.location.city", "");
		location.district = System.getProperty("baidu.location.district", "");
		location.street = System.getProperty("baidu.location.street", "");
		location.streetNumber = System.getProperty("baidu.location.streetnumber", "");
		location.addrStr = System.getProperty("baidu.location.addr", location.province
				+ location.city + location.district + location.street + location.streetNumber);
		return location;
	}
}
