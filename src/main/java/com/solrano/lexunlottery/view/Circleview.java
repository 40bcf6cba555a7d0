package com.solrano.lexunlottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.solrano.lexunlottery.util.DensityUtil;

/**
 * 抽奖转盘：转盘图片均分为 num 个奖项，0 号在正上方（指针处），按顺时针编号。
 * 开转后先转满若干圈，再减速停在指定的奖项上，停下时回调 AinmListerner.end()
 */
public class Circleview extends View {
	/** 每帧间隔 ms */
	private static final int FRAME_TIME = 16;
	/** 最大每帧转动角度 */
	private static final float MAX_STEP = 18f;
	/** 最小每帧转动角度 */
	private static final float MIN_STEP = 0.5f;
	/** 等待抽奖结果时默认转的圈数 */
	private static final int DEFAULT_CIRCLE_COUNT = 10;

	private int screenWidth;
	private int num;
	private Bitmap image;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/** 当前转过的角度 */
	private float angle = 0;
	/** 本次要停下的角度 */
	private float targetAngle = 0;
	private int stopPlace = 0;
	private int circleCount = DEFAULT_CIRCLE_COUNT;
	private boolean running = false;
	/** 页面销毁后不再转动也不再回调 */
	private boolean stoped = false;
	private AinmListerner ainmListerner;

	private final Runnable spin = new Runnable() {
		@Override
		public void run() {
			if (!running || stoped) {
				return;
			}
			float remaining = targetAngle - angle;
			// Full speed until the last part, then slowing down in proportion to what is left.
			float step = Math.max(MIN_STEP, Math.min(MAX_STEP, remaining / 20f));
			// Within one step of the target the wheel snaps onto it, so it never overshoots. For
			// example, 3600 degrees left moves 18 a frame, 100 left moves 5.
			if (remaining <= step) {
				// Folded back into 0 to 360 so the angle does not grow across spins.
				angle = targetAngle % 360;
				targetAngle = angle;
				running = false;
				invalidate();
				if (ainmListerner != null) {
					ainmListerner.end();
				}
				return;
			}
			angle += step;
			invalidate();
			postDelayed(this, FRAME_TIME);
		}
	};

	/**
	 * @param screenWidth 屏幕宽，转盘不超过它
	 * @param num         奖项数
	 */
	public Circleview(Context context, int screenWidth, int num) {
		super(context);
		this.screenWidth = screenWidth;
		this.num = num;
	}

	public void setAinmListerner(AinmListerner ainmListerner) {
		this.ainmListerner = ainmListerner;
	}

	public void setImage(Bitmap bitmap) {
		this.image = bitmap;
		invalidate();
	}

	/**
	 * 恢复到等待抽奖结果的默认圈数
	 */
	public void reset() {
		circleCount = DEFAULT_CIRCLE_COUNT;
		stopPlace = 0;
	}

	/**
	 * 要停下的奖项，0 到 num-1
	 */
	public void setStopPlace(int stopPlace) {
		this.stopPlace = stopPlace;
	}

	/**
	 * 停到奖项前还要转满的圈数
	 */
	public void setCircleCount(int circleCount) {
		this.circleCount = circleCount;
	}

	/**
	 * false: (re)plans the stop from the current angle with the current circle count and stop
	 * place and spins; true: stops where it is without calling end().
	 */
	public void setStopRoter(boolean stopRoter) {
		// Any pending frame is removed first, so two frame loops never run at once.
		removeCallbacks(spin);
		if (stopRoter) {
			running = false;
			return;
		}
		// A num of 0 or less is treated as one slot, so nothing is divided by zero.
		int slots = num > 0 ? num : 1;
		// Rotation that brings slot stopPlace under the pointer: with 8 slots, slot 2 stops at
		// 270.
		float place = (360f - (stopPlace % slots) * 360f / slots) % 360f;
		float current = angle % 360;
		angle = current;
		// Full turns plus the clockwise distance to the slot: from 300 to 270 with 10 circles the
		// target is 300 + 3600 + 330.
		targetAngle = current + circleCount * 360f + ((place - current + 360f) % 360f);
		// start() runs only for a fresh spin, not when a running spin is planned again.
		if (!running) {
			running = true;
			if (ainmListerner != null) {
				ainmListerner.start();
			}
		}
		post(spin);
	}

	/**
	 * 停止转盘，stop 为 true 时以后不再转动也不再回调（页面销毁时）
	 */
	public void stopCircleview(boolean stop) {
		stoped = stop;
		running = false;
		removeCallbacks(spin);
	}

	/**
	 * 290dp square unless the parent fixes the size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = DensityUtil.dip2px(getContext(), 290);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null || image.isRecycled()) {
			return;
		}
		// 290dp across, the size the wheel image is loaded for, but never wider than the view or
		// the screen.
		int size = Math.min(DensityUtil.dip2px(getContext(), 290), Math.min(getWidth(), getHeight()));
		if (screenWidth > 0) {
			size = Math.min(size, screenWidth);
		}
		// Scaled so the longer side of the image fits size.
		float scale = (float) size / Math.max(image.getWidth(), image.getHeight());
		Matrix matrix = new Matrix();
		// Centre on the origin, scale and rotate about it, then move to the view centre; another
		// order would rotate about a corner.
		matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(image, matrix, paint);
	}
}
