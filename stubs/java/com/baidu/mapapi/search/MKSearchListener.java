package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's search listener (com.baidu.mapapi.search.MKSearchListener).
 * The stand-in MKSearch calls onGetAddrResult and onGetPoiResult, on the main looper.
 */
public interface MKSearchListener {

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
