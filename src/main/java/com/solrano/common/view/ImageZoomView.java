/*
 * Image view whose normal flag always matches its scale type: FIT_CENTER when true, CENTER when
 * false.
 */
package com.solrano.common.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 看大图用的图片控件: 平常按屏幕大小完整显示(isNormal),
 * nomalSize() 切到图片原始大小居中显示, reset() 回到平常状态.
 */
public class ImageZoomView extends ImageView {
	private boolean normal = true;

	public ImageZoomView(Context context) {
		super(context);
		// Starts in the fit-to-view state to match normal = true.
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * 手势由外部(翻页、双击)处理
	 */
	public void setTouchListener(OnTouchListener listener) {
		setOnTouchListener(listener);
	}

	public boolean isNormal() {
		return normal;
	}

	public void reset() {
		normal = true;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void nomalSize() {
		normal = false;
		// CENTER shows the image at its own pixel size, cropped where it is larger than the view.
		setScaleType(ScaleType.CENTER);
	}
}
