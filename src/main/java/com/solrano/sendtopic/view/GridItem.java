/*
 * One cell of an image grid: a RelativeLayout holding a single ImageView that fills it, with
 * setters passing scale, bounds and image straight to that view.
 */
package com.solrano.sendtopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片网格的一格: 一个铺满格子的图片
 */
public class GridItem extends RelativeLayout {
	/**
	 * Public so that adapters can reach the inner view directly.
	 */
	public ImageView mImgView;

	public GridItem(Context context) {
		super(context);
		mImgView = new ImageView(context);
		addView(mImgView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setAdjustViewBounds(boolean adjust) {
		mImgView.setAdjustViewBounds(adjust);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		mImgView.setScaleType(scaleType);
	}

	public void setImageBitmap(Bitmap bm) {
		mImgView.setImageBitmap(bm);
	}

	public void setImgResId(int resId) {
		mImgView.setImageResource(resId);
	}
}
