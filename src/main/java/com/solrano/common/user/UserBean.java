package com.solrano.common.user;

/**
 * 当前登录用户, 由 BaseActivity.initLogin 从登录信息里填入.
 * lxt 是登录凭证, HttpUtil 每次请求都带上它.
 */
public class UserBean {
	public static int userid = 0;
	/**
	 * Empty before login. Requests then carry an empty lxt cookie.
	 */
	public static String lxt = "";
	public static String nick = "";
	public static String userface = "";
	public static String userfacesmall = "";
}
