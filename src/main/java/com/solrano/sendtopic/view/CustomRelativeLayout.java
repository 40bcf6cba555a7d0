/*
 * A RelativeLayout that forwards every size change to one registered listener. A screen can then
 * tell from a shrinking or growing height that the soft keyboard opened or closed.
 */
package com.solrano.sendtopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 输入区的布局: 软键盘弹出或收起使布局尺寸改变时通知监听者
 */
public class CustomRelativeLayout extends RelativeLayout {

	/**
	 * Receives the new and old width and height; comparing h with oldh shows the direction of the
	 * change.
	 */
	public interface KeyboardChangeListener {
		void onKeyboardChange(int w, int h, int oldw, int oldh);
	}

	private KeyboardChangeListener listener;

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Size changes that happen before a listener is set are not replayed later.
		if (listener != null) {
			listener.onKeyboardChange(w, h, oldw, oldh);
		}
	}
}
