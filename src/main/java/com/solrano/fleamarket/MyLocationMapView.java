/*
 * Map view that shares a static popup reference with the location page and hides that popup on
 * taps the map does not use.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 选位置页的地图: 点到地图上没人处理的地方时收起地址泡泡.
 */
public class MyLocationMapView extends MapView {

	/** 选位置页的泡泡图层, 由 ChooseLocationAct 创建后放在这里 */
	static PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The popup hides only when the map itself did not consume the event and the finger lifts.
		if (!super.onTouchEvent(event)) {
			// 消隐泡泡
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
				pop.hidePop();
			}
		}
		// Always reports the touch as handled, so later events of the same gesture keep arriving.
		return true;
	}
}
