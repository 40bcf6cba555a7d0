/*
 * Only the Context constructor exists, so it is built in code, not inflated from XML.
 */
package com.solrano.fleamarket.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 帖子正文和回复内容的文字控件, 由 DetailHelper 按段生成.
 */
public class TView extends TextView {

	public TView(Context context) {
		super(context);
	}
}
