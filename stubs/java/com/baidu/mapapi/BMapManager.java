package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's engine manager (com.baidu.mapapi.BMapManager). The map and
 * search stand-ins run without it, but no licence server can vouch for a key here, so init()
 * refuses every key the way the SDK reports a bad one: onGetPermissionState(300) on the main
 * looper. The engine itself still starts (init returns true).
 */
public class BMapManager {

	/** 授权Key错误 */
	private static final int PERMISSION_CHECK_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onGetPermissionState(PERMISSION_CHECK_ERROR);
				}
			});
		}
		return true;
	}
}
