package com.solrano.sjgslib.bean;

/**
 * A goods category, cached in t_sclubcate.
 */
public class SclubCateBean
{
	// 分类id
	public int cateid;
	// 分类名称
	public String name;
	// 时间
	public long addtime;
}
