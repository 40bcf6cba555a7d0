/*
 * Keeps ArrowKeyMovementMethod's selection handling and adds link clicks on finger-up, when
 * nothing is selected and a ClickableSpan lies under the touch point.
 */
package com.solrano.fleamarket.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可选择文字又能点链接的 MovementMethod. LinkMovementMethod 会让长按选择失效, 这里保留选择,
 * 抬起手指时落在链接上且没有选中文字才执行链接点击.
 */
public class MyMovementMethod extends ArrowKeyMovementMethod {

	/**
	 * One shared instance serves every TextView; it holds no per-view state.
	 */
	private static MyMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new MyMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A non-empty selection means the user is selecting, so the lift is not taken as a
			// link click.
			boolean selecting = Selection.getSelectionStart(buffer) != Selection.getSelectionEnd(buffer);
			Layout layout = widget.getLayout();
			if (!selecting && layout != null) {
				// Touch coordinates become layout coordinates by removing the padding and adding
				// the scroll; for example y 120 with top padding 20 and scroll 0 gives 100.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// A zero-length range finds the spans covering that offset; if several overlap,
				// the first is clicked.
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length > 0) {
					links[0].onClick(widget);
					return true;
				}
			}
		}
		// Every other event, including the down that starts a selection, goes to the parent.
		return super.onTouchEvent(widget, buffer, event);
	}
}
