package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), filled by the
 * stand-in LocationClient from the baidu.location.* settings.
 */
public class BDLocation {

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 无法定位（没有可用的定位依据） */
	public static final int TypeCriteriaException = 62;

	int locType;
	double latitude;
	double longitude;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** 方向；这个定位源没有方向，总是 0 */
	public float getDerect() {
		return 0;
	}
}
