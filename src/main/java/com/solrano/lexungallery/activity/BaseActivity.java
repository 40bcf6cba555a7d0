/*
 * On creation, derives an app name from the package name and passes it once to
 * GalleryConstants.resetPaths, guarded by a static flag; on each resume, applies a screen
 * brightness stored in the default shared preferences to this window.
 */
package com.solrano.lexungallery.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.solrano.lexungallery.constants.GalleryConstants;

/**
 * 基类
 */
public class BaseActivity extends Activity {
	protected String appName="";
	protected String packageNames="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppName();
	}
	/**
	 * 获取当前APP名称，用于本地存储路径区分
	 */
	private void getAppName()
	{
		try {
			if(GalleryConstants.Path.NEED_RESET_APP_NAME)
			{
				PackageManager pm = this.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);  
				packageNames=packageInfo.packageName;
				if(!TextUtils.isEmpty(packageNames))
				{
					int positon=packageNames.lastIndexOf(".");
					// The name is the text after the last dot, e.g. "x.y.z" gives "z"; with no
					// dot, lastIndexOf returns -1 and the whole package name is kept.
					appName=packageNames.substring(positon+1);
					if(!TextUtils.isEmpty(appName))
					{
						GalleryConstants.resetPaths(appName);
						// The flag is cleared only after a non-empty name was applied, so a later
						// onCreate retries when this one did not.
						GalleryConstants.Path.NEED_RESET_APP_NAME=false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
			// The default is -1 when nothing is stored, and a negative window brightness means the
			// system setting is used.
			float light=sp.getFloat("ALL_ACT_SCREEM_LIGHT", -1);
			WindowManager.LayoutParams winodwsParams=getWindow().getAttributes();
			winodwsParams.screenBrightness=light;
			this.getWindow().setAttributes(winodwsParams);
		} catch (Exception|Error e) {
		}
	}
}
