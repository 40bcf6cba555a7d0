/*
 * Process-wide registry of open activities keyed by tag, created lazily. All access is
 * synchronized, and adding an existing tag replaces the earlier activity.
 */
package com.solrano.sendtopic.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录本模块打开着的界面, 以界面的TAG为键; 界面创建时add, 销毁时delete
 */
public class AppManager {
	private static AppManager instance;
	private final Map<String, Activity> actMap = new HashMap<String, Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void add(String tag, Activity act) {
		actMap.put(tag, act);
	}

	public synchronized void delete(String tag) {
		actMap.remove(tag);
	}
}
