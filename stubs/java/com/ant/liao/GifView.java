package com.ant.liao;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the GIF view library's com.ant.liao.GifView: an ImageView that shows the given
 * image, for a GIF its first frame (it does not animate).
 */
public class GifView extends ImageView {

	/** 解码时怎样显示；这里只显示第一帧，各方式相同 */
	public enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void setGifImageType(GifImageType type) {
	}
}
