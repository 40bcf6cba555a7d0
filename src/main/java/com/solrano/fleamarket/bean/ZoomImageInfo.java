/*
 * Size and scale result from ImageUtil.scaleImageWidth; -1 and -2 equal Android's MATCH_PARENT and
 * WRAP_CONTENT.
 */
package com.solrano.fleamarket.bean;

import android.widget.ImageView;

/**
 * 缩放后的imageview的高，宽，缩放类型
 *
 */
public class ZoomImageInfo {
	public int width = -1;
	public int height = -2;
	public ImageView.ScaleType scale = ImageView.ScaleType.CENTER;
}
