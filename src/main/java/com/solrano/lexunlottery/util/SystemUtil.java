/*
 * Checks the active network through ConnectivityManager.
 */
package com.solrano.lexunlottery.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvilable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Null means no active network; one still connecting also counts as unavailable.
		return info != null && info.isConnected();
	}
}
