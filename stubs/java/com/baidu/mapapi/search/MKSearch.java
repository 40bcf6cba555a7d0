package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search.MKSearch). It answers from a
 * small table of places: the file named by the Java system property baidu.places (default
 * "stubs/places.txt", relative to the working directory), one place a line, tab separated:
 *   name, latitude, longitude, province, city, district, street, street number
 * ('#' starts a comment line). Results go to the MKSearchListener on the main looper, with error
 * 100 (nothing found) and a null result when nothing matches. The table has no place details.
 */
public class MKSearch {

	/** 检索无结果 */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** 逆地址解析只认 30 公里内最近的地点，1 公里内才给出街道 */
	private static final double ADDR_RANGE = 30000, STREET_RANGE = 1000;
	/** 每页结果数 */
	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * 逆地址解析：取离 pt 最近的地点的省、市、区（和街道）
	 * @return 0 已发起；-1 未初始化
	 */
	public int reverseGeocode(GeoPoint pt) {
		if (listener == null || pt == null) {
			return -1;
		}
		String[] nearest = null;
		double best = ADDR_RANGE;
		for (String[] place : readPlaces()) {
			double d = distance(pt, place);
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		MKAddrInfo info = null;
		if (nearest != null) {
			info = new MKAddrInfo();
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.province = nearest[3];
			info.addressComponents.city = nearest[4];
			info.addressComponents.district = nearest[5];
			info.addressComponents.street = best <= STREET_RANGE ? nearest[6] : "";
			info.addressComponents.streetNumber = best <= STREET_RANGE ? nearest[7] : "";
		}
		final MKAddrInfo res = info;
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(res, res != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/**
	 * 周边检索：名字含 key、离 pt 不超过 radius 米的地点，由近到远
	 * @return 0 已发起；-1 未初始化
	 */
	public int poiSearchNearBy(String key, final GeoPoint pt, int radius) {
		if (listener == null || pt == null) {
			return -1;
		}
		List<String[]> places = readPlaces();
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : places) {
			if (place[0].contains(key == null ? "" : key.trim()) && distance(pt, place) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Double.compare(distance(pt, a), distance(pt, b));
			}
		});
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (String[] place : found.subList(0, Math.min(found.size(), PAGE_CAPACITY))) {
			MKPoiInfo info = new MKPoiInfo();
			info.uid = String.valueOf(places.indexOf(place));
			info.name = place[0];
			info.pt = new GeoPoint((int) (Double.parseDouble(place[1]) * 1e6),
					(int) (Double.parseDouble(place[2]) * 1e6));
			pois.add(info);
		}
		final MKPoiResult res = pois.isEmpty() ? null : new MKPoiResult(pois);
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The result type is always 0 here, while the SDK says which kind of list came
				// back, such as places or cities.
				l.onGetPoiResult(res, 0, res != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/**
	 * 地点详情检索；地点表没有详情，总是报无结果
	 * @return 0 已发起；-1 未初始化
	 */
	public int poiDetailSearch(String uid) {
		if (listener == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiDetailSearchResult(0, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/** 地点表，每行 8 列；读不到时为空 */
	private static List<String[]> readPlaces() {
		List<String[]> places = new ArrayList<String[]>();
		String path = System.getProperty("baidu.places", "stubs/places.txt");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] cols = line.split("\t", -1);
					if (line.startsWith("#") || cols.length < 8) {
						continue;
					}
					try {
						Double.parseDouble(cols[1]);
						Double.parseDouble(cols[2]);
						places.add(cols);
					} catch (NumberFormatException e) {
						Log.w("MKSearch", "bad place line: " + line);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("MKSearch", "no place table at " + path, e);
		}
		return places;
	}

	/** pt 到地点的距离（米） */
	private static double distance(GeoPoint pt, String[] place) {
		double lat1 = Math.toRadians(pt.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(Double.parseDouble(place[1]));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(place[2]) - pt.getLongitudeE6() / 1e6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(Math.min(1, a)));
	}
}
