/*
 * Android helpers for the posting module. They create its storage directories, show and hide the
 * soft keyboard, and convert dp to pixels. They also apply a saved brightness, check connectivity,
 * and read the label, version and icon of an apk file that is not installed. Most methods catch
 * and log exceptions, returning a default instead of failing.
 */
package com.solrano.sendtopic.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.bean.Constant;

import java.io.File;

/**
 * 发帖模块用到的系统工具
 */
public class SystemUtil {

	/**
	 * 建好本模块的工作目录(临时文件, 日志, 网络图片)
	 */
	public static void initFileDir() {
		// Directory names from Constant are appended to a root that already ends with a separator;
		// the results of mkdirs are ignored.
		String root = FileUtil.getSDCardRoot();
		new File(root + Constant.tmpfile).mkdirs();
		new File(root + Constant.logfile).mkdirs();
		new File(root + Constant.httpimgfile).mkdirs();
	}

	/**
	 * 临时文件目录(不以 / 结尾); 存储卡不可写时用应用的缓存目录
	 */
	public static String getTmpFilePath(Context context) {
		File dir = new File(FileUtil.getSDCardRoot() + Constant.tmpfile);
		// Falls back to the app cache directory only when the directory neither exists nor can be
		// created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	public static void hideInputMethod(Activity act) {
		try {
			// Hiding the keyboard needs a window token, so nothing happens when no view has focus.
			View v = act.getCurrentFocus();
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) act
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showInputMethod(Activity act) {
		try {
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = act.getCurrentFocus();
			if (v != null) {
				imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// With no focused view, toggling is the only way left to request the keyboard.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5, while
		// plain truncation would give 4.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 按设置的亮度("ALL_ACT_SCREEM_LIGHT")设置界面亮度; 没有设置时(-1)跟随系统
	 */
	public static void setActScreemLight(Activity act) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
			WindowManager.LayoutParams params = act.getWindow().getAttributes();
			// The default of -1 is a negative brightness, which the window treats as following the
			// system setting.
			params.screenBrightness = sp.getFloat("ALL_ACT_SCREEM_LIGHT", -1);
			act.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isHaveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network the info is null, so the method returns false.
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读未安装的apk文件的名称, 版本与图标; 读不出时返回 null
	 */
	public static ApkInfo getUninstallAPKIcon(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
			if (pi == null || pi.applicationInfo == null) {
				return null;
			}
			ApplicationInfo ai = pi.applicationInfo;
			// 资源从apk文件本身读取
			ai.sourceDir = apkPath;
			ai.publicSourceDir = apkPath;
			return new ApkInfo(pm.getApplicationLabel(ai).toString(), pi.versionName,
					pm.getApplicationIcon(ai));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
