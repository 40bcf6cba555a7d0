package com.solrano.sjgslib.bean;

/**
 * A phone brand (品牌) of the hot brand list, cached in t_hotphonepp.
 */
public class PhonePPBean
{
	// 品牌id
	public int ppid;
	// 品牌名称
	public String ppname;
	// 品牌版块id
	public int ppforumid;
	// 排序
	public int seqno;
	// 本地缓存时间
	public long addtime;
}
