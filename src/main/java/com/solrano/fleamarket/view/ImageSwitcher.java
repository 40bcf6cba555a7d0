package com.solrano.fleamarket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * 大图浏览用的切换控件. 两个子视图由 setFactory 的工厂生成, 须是 ImageView.
 */
public class ImageSwitcher extends ViewSwitcher {

	public ImageSwitcher(Context context) {
		super(context);
	}

	public ImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把图片放到下一个视图并切换过去, 之后它就是 getCurrentView() 返回的视图. 切换动画用
	 * setInAnimation/setOutAnimation 设置的那一对.
	 */
	public void setImage(Bitmap bitmap) {
		ImageView image = (ImageView) getNextView();
		image.setImageBitmap(bitmap);
		showNext();
	}
}
