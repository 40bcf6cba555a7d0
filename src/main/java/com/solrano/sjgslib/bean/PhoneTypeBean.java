package com.solrano.sjgslib.bean;

/**
 * A phone model (机型), cached in t_phonetype.
 */
public class PhoneTypeBean
{
	// 机型id
	public int pid;
	// 机型名称
	public String phonename;
	// 品牌id
	public int ppid;
	// 品牌名称
	public String ppname;
	/**
	 * Stored with the model in t_phonetype like every other field.
	 */
	public int sptid;
	// 机型版块id
	public int forumid;
	// 搜索关键字
	public String searchkey;
}
