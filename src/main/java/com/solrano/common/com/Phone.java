package com.solrano.common.com;

/**
 * 手机信息, 由 BaseApplication 启动时填入
 */
public class Phone {
	/**
	 * Starts empty, not null, so a read before startup gets "".
	 */
	public static String IMEI = "";
}
