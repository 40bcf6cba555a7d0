/*
 * Formats the current time using the device's default time zone.
 */
package com.solrano.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UDateTime {
	/**
	 * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
