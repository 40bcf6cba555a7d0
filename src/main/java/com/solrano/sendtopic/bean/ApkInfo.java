/*
 * Holds an app's display name, version string and icon, all set through the constructor.
 */
package com.solrano.sendtopic.bean;

import android.graphics.drawable.Drawable;

public class ApkInfo
{
	public String appName = "";
	public String version = "";
	public Drawable icon = null;
	
	public ApkInfo(String appName, String version, Drawable icon) 
	{
		super();
		this.appName = appName;
		this.version = version;
		this.icon = icon;
	}
}
