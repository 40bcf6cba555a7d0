package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's engine listener (com.baidu.mapapi.MKGeneralListener):
 * network errors and the result of the key check.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
