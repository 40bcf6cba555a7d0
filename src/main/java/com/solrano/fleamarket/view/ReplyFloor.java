/*
 * Vertical LinearLayout that stacks a reply's content blocks and expanded quoted floors top to
 * bottom.
 */
package com.solrano.fleamarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 回复内容和楼中楼的容器. 内容块和展开后的引用楼层都加在这里, 自上而下排列.
 */
public class ReplyFloor extends LinearLayout {

	public ReplyFloor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
