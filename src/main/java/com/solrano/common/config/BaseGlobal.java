/*
 * Process-wide static settings that request builders such as ShareUtil read when they add these
 * values to their parameters. Setters store values as given with no checks; softId starts as "10"
 * and the others start empty.
 */
package com.solrano.common.config;

/**
 * 软件编号、版本号、渠道号, 由 BaseApplication 启动时设置
 */
public class BaseGlobal {
	private static String softId = "10";
	private static String version = "";
	private static String channelKey = "";

	public static String getSoftId() {
		return softId;
	}

	public static void setSoftId(String _softId) {
		softId = _softId;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String _version) {
		version = _version;
	}

	public static String getChannelKey() {
		return channelKey;
	}

	public static void setChannelKey(String _channelKey) {
		channelKey = _channelKey;
	}
}
