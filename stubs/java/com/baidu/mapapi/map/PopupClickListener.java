package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's popup listener (com.baidu.mapapi.map.PopupClickListener).
 */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
