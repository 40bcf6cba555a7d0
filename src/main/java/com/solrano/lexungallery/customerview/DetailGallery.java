/*
 * Gallery for full-size pictures that turns one page per fling through the arrow-key path. While
 * the selected MyImageView is zoomed, drags move the picture until its edge meets the view's edge,
 * and only then scroll the gallery. Every touch also feeds the page's gesture detector, if set,
 * and a tap detector that reports confirmed single taps to the click listener.
 */
package com.solrano.lexungallery.customerview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * 大图浏览的 Gallery：一次滑动只翻一张；放大的图片先在自身范围内拖动，拖到边缘后才翻页
 */
public class DetailGallery extends Gallery {

	/**
	 * 滑动翻页时通知页面
	 */
	public interface GalleryMovingListnerer {
		void showTopBottom();

		void hideTopBottom();

		/** 已是第一张时继续向前滑 */
		void toTheFirst();

		/** 已是最后一张时继续向后滑 */
		void toTheEnd();

		/** 翻到前一张 */
		void moveToLeft();

		/** 翻到后一张 */
		void moveToRight();
	}

	/**
	 * 单击图片
	 */
	public interface GalleryOnClickListener {
		void showGalleryTopBottom();
	}

	/**
	 * Set by the page, for its own gestures such as double-tap zoom.
	 */
	private GestureDetector detector;
	private GestureDetector tapDetector;
	private GalleryMovingListnerer movingListener;
	private GalleryOnClickListener clickListener;

	public DetailGallery(Context context) {
		super(context);
		init(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A confirmed single tap only, so the two taps of a double tap do not toggle the bars.
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (clickListener != null) {
					clickListener.showGalleryTopBottom();
				}
				return true;
			}
		});
	}

	/**
	 * 页面的手势（双击缩放）
	 */
	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	public void setListeners(GalleryMovingListnerer movingListener, GalleryOnClickListener clickListener) {
		this.movingListener = movingListener;
		this.clickListener = clickListener;
	}

	/**
	 * Both detectors see each event before the Gallery's own handling, whose result is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			detector.onTouchEvent(event);
		}
		tapDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 当前选中的可缩放图片，且已放大时返回它，否则 null
	 */
	private MyImageView zoomedImage() {
		// A scale above 1 means zoomed past the fitted size; an image without a drawable never
		// counts.
		View v = getSelectedView();
		if (v instanceof MyImageView) {
			MyImageView image = (MyImageView) v;
			if (image.getScale() > image.getMiniZoom() && image.getDisplayRect() != null) {
				return image;
			}
		}
		return null;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = zoomedImage();
		if (image != null) {
			RectF rect = image.getDisplayRect();
			// The finger moves the picture until its edge meets the view's edge; after that the
			// gallery itself scrolls.
			boolean canPan = (distanceX < 0 && rect.left < 0) || (distanceX > 0 && rect.right > image.getWidth())
					|| distanceX == 0;
			if (canPan) {
				image.postTranslate(-distanceX, -distanceY);
				return true;
			}
		}
		// Dragging between pictures hides the bottom bar.
		if (movingListener != null) {
			movingListener.hideTopBottom();
			if (distanceX > 0) {
				movingListener.moveToRight();
			} else {
				movingListener.moveToLeft();
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The gesture framework can pass a null first event; such a fling is ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		MyImageView image = zoomedImage();
		if (image != null) {
			RectF rect = image.getDisplayRect();
			// A zoomed picture that is not at its edge does not turn the page.
			boolean towardPrevious = e2.getX() > e1.getX();
			// A 1-pixel tolerance lets a picture resting at its edge still turn the page.
			if ((towardPrevious && rect.left < -1) || (!towardPrevious && rect.right > image.getWidth() + 1)) {
				return false;
			}
		}
		boolean toPrevious = e2.getX() > e1.getX();
		int position = getSelectedItemPosition();
		if (toPrevious) {
			// An empty gallery reports position -1, so this branch calls toTheFirst without
			// moving.
			if (position <= 0) {
				if (movingListener != null) {
					movingListener.toTheFirst();
				}
			} else {
				if (movingListener != null) {
					movingListener.moveToLeft();
				}
				// The arrow-key path moves exactly one item, where the Gallery's own fling could
				// move several.
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		} else {
			if (position >= getCount() - 1) {
				if (movingListener != null) {
					movingListener.toTheEnd();
				}
			} else {
				if (movingListener != null) {
					movingListener.moveToRight();
				}
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
		return true;
	}
}
