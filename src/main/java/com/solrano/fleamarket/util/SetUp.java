/*
 * Keeps user settings in the "setup" preferences file through static getters and setters, each
 * opening the file on demand and writing with commit. The last location is stored as separate
 * string keys, and getLastLocationInfo rebuilds a LocationInfo from them or returns null when no
 * usable fix was saved.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrano.fleamarket.bean.LocationInfo;

/**
 * 用户设置: 消息提醒, 字体大小, 最后一次定位的位置
 */
public class SetUp {
	private static final String NAME = "setup";

	/** 字体大小(sp) */
	public static final float SmaFontSize = 14f;
	public static final float MidFontSize = 16f;
	public static final float BigFontSize = 18f;

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 是否接收消息提醒, 默认接收 */
	public static boolean getMessageNotice(Context context) {
		// With nothing saved yet, notifications count as on.
		return sp(context).getBoolean("messagenotice", true);
	}

	public static void setMessageNotice(Context context, boolean notice) {
		sp(context).edit().putBoolean("messagenotice", notice).commit();
	}

	/** 正文字体大小, 默认中号 */
	public static float getFontSize(Context context) {
		return sp(context).getFloat("fontsize", MidFontSize);
	}

	public static void setFontSize(Context context, float size) {
		sp(context).edit().putFloat("fontsize", size).commit();
	}

	/** 字体大小的名称: 小, 中, 大 */
	public static String getFontSizeName(float size) {
		// Compared exactly, so any size other than 14 or 18, such as 15f, is named "中".
		if (size == SmaFontSize) {
			return "小";
		} else if (size == BigFontSize) {
			return "大";
		}
		return "中";
	}

	public static void setLastLatLon(Context context, double lon, double lat) {
		// Coordinates are stored as strings and read back with parseDouble. For example, 116.4 is
		// saved as "116.4".
		sp(context).edit().putString("lastlon", String.valueOf(lon))
				.putString("lastlat", String.valueOf(lat)).commit();
	}

	public static void setLastLocation(Context context, String province, String city,
			String district, String street, String streetNumber, String addrstr) {
		sp(context).edit().putString("lastprovince", province).putString("lastcity", city)
				.putString("lastdistrict", district).putString("laststreet", street)
				.putString("laststreetnumber", streetNumber).putString("lastaddrstr", addrstr)
				.commit();
	}

	/**
	 * 最后一次定位的位置
	 * @return 还没有定位过时为null
	 */
	public static LocationInfo getLastLocationInfo(Context context) {
		SharedPreferences sp = sp(context);
		// Both coordinates are required. The address fields are optional and read as "" when
		// missing.
		if (!sp.contains("lastlon") || !sp.contains("lastlat")) {
			return null;
		}
		LocationInfo info = new LocationInfo();
		try {
			info.lon = Double.parseDouble(sp.getString("lastlon", "0"));
			info.lat = Double.parseDouble(sp.getString("lastlat", "0"));
		} catch (Exception e) {
			return null;
		}
		info.province = sp.getString("lastprovince", "");
		info.city = sp.getString("lastcity", "");
		info.district = sp.getString("lastdistrict", "");
		info.street = sp.getString("laststreet", "");
		info.streetNumber = sp.getString("laststreetnumber", "");
		info.addstr = sp.getString("lastaddrstr", "");
		return info;
	}
}
