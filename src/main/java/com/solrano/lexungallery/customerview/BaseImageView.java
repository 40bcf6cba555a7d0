/*
 * ImageView base for gallery pictures; it adds nothing to ImageView itself.
 */
package com.solrano.lexungallery.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图库中显示图片的基类，ImageManager2 按它加载图片
 */
public class BaseImageView extends ImageView {

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
