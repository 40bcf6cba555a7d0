package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's popup layer (com.baidu.mapapi.map.PopupOverlay). Nothing shows
 * a popup with it, so there is never one to hide.
 */
public class PopupOverlay {

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	/**
	 * This does nothing here, while the SDK's PopupOverlay hides the popup it is showing.
	 */
	public void hidePop() {
	}
}
