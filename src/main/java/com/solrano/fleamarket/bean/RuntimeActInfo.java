/*
 * Pairs a running Activity with a name string given by the caller.
 */
package com.solrano.fleamarket.bean;

import android.app.Activity;

/**
 * 运行的activity信息
 * 
 */
public class RuntimeActInfo {
	public String actname;
	public Activity act;
	public RuntimeActInfo(String actname,Activity act){
		this.actname = actname;
		this.act = act;
	}
}
