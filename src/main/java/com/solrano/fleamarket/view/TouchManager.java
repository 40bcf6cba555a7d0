/*
 * Turns a view's raw touch events into flips, single clicks and double clicks for the image
 * viewer. Each gesture is judged on finger-up from its offset from the down point; a gesture that
 * ever had a second finger is ignored. A single click is posted after the double-tap timeout and
 * withdrawn if a second click comes within it.
 */
package com.solrano.fleamarket.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 大图浏览的手势识别: 左右滑动翻页, 单击, 双击. 把视图的触摸事件交给 onTouchEvent,
 * 结果通过 OnFilpListener 回调.
 */
public class TouchManager {

	/** 单击移动不超过这个距离(像素), 超过就不算点击 */
	private static final int CLICK_SLOP = 20;

	/**
	 * Defaults until setMinFlipDistance is called.
	 */
	private int minFlipX = 100; // 翻页的最小横向距离
	private int minFlipY = 100; // 纵向移动达到这个距离就不算翻页

	private OnFilpListener listener;

	private float downX, downY;
	private boolean multiTouch = false;
	/**
	 * Time of a pending first click; 0 means none waits.
	 */
	private long lastClickTime = 0;
	/**
	 * Main-looper handler, so the delayed single click runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable singleClick = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.singleClick();
			}
		}
	};

	/**
	 * 设置翻页距离: 横向移动至少 x 像素, 且纵向移动小于 y 像素, 才算一次翻页.
	 */
	public void setMinFlipDistance(int x, int y) {
		minFlipX = x;
		minFlipY = y;
	}

	public void setOnFilpListener(OnFilpListener listener) {
		this.listener = listener;
	}

	/**
	 * 多指操作(缩放)的那一次手势不产生翻页或点击. 总是返回 true, 以便收到整个手势.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// The masked action is needed so POINTER_DOWN is seen whatever pointer index it carries.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			multiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		case MotionEvent.ACTION_UP:
			if (multiTouch || listener == null) {
				break;
			}
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// With the defaults, dx -150 and dy 30 gives flipLeft; dx -150 and dy 120 is neither
			// flip nor click.
			if (Math.abs(dx) >= minFlipX && Math.abs(dy) < minFlipY) {
				// 手指向右滑看上一张, 向左滑看下一张
				if (dx > 0) {
					listener.flipRight();
				} else {
					listener.flipLeft();
				}
			} else if (Math.abs(dx) <= CLICK_SLOP && Math.abs(dy) <= CLICK_SLOP) {
				long now = event.getEventTime();
				// For example a second click 200 ms after the first, within the timeout, cancels
				// the single click and gives doubleClick.
				if (now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
					// 第二次点击: 取消等待中的单击
					handler.removeCallbacks(singleClick);
					lastClickTime = 0;
					listener.doubleClick();
				} else {
					// 等双击超时后才算单击
					lastClickTime = now;
					handler.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
				}
			}
			break;
		}
		return true;
	}

	public interface OnFilpListener {
		/** 向右滑动 */
		public void flipRight();

		/** 向左滑动 */
		public void flipLeft();

		public void doubleClick();

		public void singleClick();
	}
}
