package com.solrano.frame.reporterror;

/**
 * One crash report: the app and device it happened on, and the stack trace.
 */
public class ErrorBean {
	// 软件id
	public int sid;
	// 手机串号
	public String imei = "";
	// 系统版本
	public String systemversion = "";
	// 软件版本
	public String softversion = "";
	// 机型
	public String phonename = "";
	// 错误信息
	public String error = "";
}
