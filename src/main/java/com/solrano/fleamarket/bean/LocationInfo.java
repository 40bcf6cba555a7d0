/*
 * Plain location record: coordinates, the administrative names from province down to street
 * number, a description string and mappath.
 */
package com.solrano.fleamarket.bean;

/**
 * 地理位置信息
 * 
 */
public class LocationInfo {
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 经度
	 */
	public double lon;
	/**
	 * 省份名
	 */
	public String province;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 区/县
	 */
	public String district;
	/**
	 * 街道
	 */
	public String street;
	/**
	 * 街道号
	 */
	public String streetNumber;
	/**
	 * 详细描述
	 */
	public String addstr;
	public String mappath;

	public LocationInfo() {
		super();
	}

	/**
	 * Takes longitude before latitude, the reverse of the field order; the streetnumber parameter
	 * fills streetNumber.
	 */
	public LocationInfo(double lon, double lat, String province, String city,
			String district, String street, String streetnumber,
			String addstr, String mappath) {
		super();
		this.lat = lat;
		this.lon = lon;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetnumber;
		this.addstr = addstr;
		this.mappath = mappath;
	}
}
