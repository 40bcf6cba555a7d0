/*
 * Wraps a LocationClient whose single registered listener forwards each fix to whichever
 * BaiduLocationOver a page has set in locationover. initLocationManager must run before
 * mLocationClient is used. Only one page gets results at a time, because setting locationover
 * replaces the previous listener.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位: 程序启动时初始化, 各页面通过 BaseApplication 取得 LocationClient 并设置定位完成的监听
 */
public class BaiduLocation {

	/** 百度地图授权Key */
	public static String strKey = "YOUR_BAIDU_MAP_KEY";

	/**
	 * Null until initLocationManager creates it.
	 */
	public LocationClient mLocationClient;
	/** 定位完成的监听, 由页面设置, 每次定位结果交给当前的这一个 */
	public BaiduLocationOver locationover;

	public interface BaiduLocationOver {
		/** 定位成功 */
		void Success(double _longitude, double _latitude, String _province, String _city,
				String _district, String _street, String _streetnumber, String _addrstr);

		/** 定位失败 */
		void Failure();
	}

	public void initLocationManager(Context context) {
		mLocationClient = new LocationClient(context);
		// Registered once here. Changing locationover later redirects results without registering
		// again.
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results that arrive while no page is listening are dropped.
			if (locationover == null) {
				return;
			}
			// 61 GPS定位, 65 缓存定位, 161 网络定位 才是成功的结果
			int type = location == null ? 0 : location.getLocType();
			if (type == 61 || type == 65 || type == 161) {
				Log.v("BaiduLocation", location.getLongitude() + "," + location.getLatitude() + " "
						+ location.getAddrStr());
				locationover.Success(location.getLongitude(), location.getLatitude(),
						location.getProvince(), location.getCity(), location.getDistrict(),
						location.getStreet(), location.getStreetNumber(), location.getAddrStr());
			} else {
				locationover.Failure();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
