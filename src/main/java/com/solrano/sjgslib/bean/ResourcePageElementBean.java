package com.solrano.sjgslib.bean;

/**
 * One entry of the resource page, cached by ResourceGoodAdo.
 */
public class ResourcePageElementBean
{
	// 类型id
	public int typeid;
	// 参数
	public int param;
	// 图标
	public String icon;
	// 名称
	public String name;
	// 本地缓存时间
	public long addtime;
}
