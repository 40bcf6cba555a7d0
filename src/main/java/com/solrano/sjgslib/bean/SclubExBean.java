package com.solrano.sjgslib.bean;

/**
 * The trade details of a flea-market topic: price (0 means none, then salary is shown), contacts and
 * the place; the map is shown only when addr is set and lng, lat are above 0.
 */
public class SclubExBean
{
	// 价格
	public double price;
	// 薪水
	public String salary;
	// 电话
	public String phone;
	// QQ
	public String qq;
	// 地址
	public String addr;
	// 经度
	public double lng;
	// 纬度
	public double lat;
}
