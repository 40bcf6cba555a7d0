package com.solrano.sjgslib.pagebean;

/**
 * The soft update check: whether a newer version is out, and its name, notes, download address
 * and whether updating is forced.
 */
public class SoftUpdatePageBean extends BasePageBean
{
	// 是否有新版本（1有）
	public int isupdate;
	// 新版本名称
	public String versionname;
	// 更新说明
	public String content;
	// 下载地址
	public String url;
	// 是否强制更新（1是）
	public int force;
}
