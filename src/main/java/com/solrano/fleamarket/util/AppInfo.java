package com.solrano.fleamarket.util;

/**
 * 提供一些固定的静态信息
 */
public class AppInfo {
	/** 论坛ID */
	public static int FORUMID = 8660;
	/**经验贴ID*/
	public static int EXPERIENCE_SHARE = 138557;
	/**社区美图ID*/
	public static int COMMUNITY_PHOTO = 21831;	
}
