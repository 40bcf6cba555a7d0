/*
 * onInterceptTouchEvent and onTouchEvent share the down point and last x: once a move goes right
 * past the touch slop with little vertical drift, the layout takes the gesture from its children
 * and scrolls its content with the finger. On release or cancel a Scroller animates the content
 * off or back, computeScroll steps it each frame, and the listener fires once the off-screen
 * scroll ends.
 */
package com.solrano.lexunspecalwindow.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可向右滑动关闭页面的布局. 手指向右拖过宽度的三分之一后松开, 内容滑出屏幕并回调
 * OnSildingFinishListener; 不足三分之一则弹回原位.
 */
public class AnimLinearlayoutNew extends LinearLayout {

	private OnSildingFinishListener onSildingFinishListener;
	private Scroller mScroller;
	private int mTouchSlop;
	private int downX, downY, lastX;
	private boolean isSilding;
	private boolean isFinish;

	public AnimLinearlayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * 向右的横向拖动从子视图手里拦下来, 其余手势照常交给子视图.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			isSilding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRightSlide(ev)) {
				isSilding = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// A finger moving right gives a negative delta, e.g. from 100 to 130 gives -30, and
			// scrollBy(-30) shifts the content 30 pixels right.
			int deltaX = lastX - moveX;
			lastX = moveX;
			if (isRightSlide(event)) {
				isSilding = true;
			}
			// 只在起点右侧跟手移动, 不会向左拖出空白
			if (isSilding && moveX - downX >= 0) {
				scrollBy(deltaX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSilding = false;
			// Scroll x goes negative as content moves right; for a 900 pixel width the cutoff is
			// -300.
			if (getScrollX() <= -getWidth() / 3) {
				isFinish = true;
				scrollRight();
			} else {
				isFinish = false;
				scrollOrigin();
			}
			break;
		}
		// Always true, so the rest of the gesture keeps coming here.
		return true;
	}

	private boolean isRightSlide(MotionEvent ev) {
		return ev.getRawX() - downX > mTouchSlop && Math.abs(ev.getRawY() - downY) < mTouchSlop;
	}

	/** 滑出屏幕 */
	private void scrollRight() {
		int delta = getWidth() + getScrollX();
		// E.g. width 900 at scroll x -400: delta is 500, so it scrolls by -499 to -899 over 500
		// ms.
		mScroller.startScroll(getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
		postInvalidate();
	}

	/** 回到原位 */
	private void scrollOrigin() {
		int delta = getScrollX();
		mScroller.startScroll(getScrollX(), 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			if (mScroller.isFinished() && isFinish && onSildingFinishListener != null) {
				// Cleared before the call so the listener fires only once per finish.
				isFinish = false;
				onSildingFinishListener.onSildingFinish();
			}
		}
	}

	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}
}
