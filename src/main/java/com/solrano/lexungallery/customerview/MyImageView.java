/*
 * Zoomable picture drawn through two matrices: baseMatrix fits the drawable centred in the view,
 * and suppMatrix holds the user's zoom and pan on top. fitBase rebuilds the base when the drawable
 * or layout changes; zoomTo and postTranslate change the supp matrix. Every change runs center()
 * to clamp the position before applyMatrix sets the product as the image matrix.
 */
package com.solrano.lexungallery.customerview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 可缩放的大图：图片先按控件大小居中适配（缩放比 1），再叠加用户的缩放和拖动
 */
public class MyImageView extends BaseImageView {
	/** 居中适配的变换 */
	private Matrix baseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private Matrix suppMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale.
	 */
	private final float[] values = new float[9];
	/** 适配屏幕 */
	private final float miniZoom = 1f;
	/** 双击放大到适配的两倍 */
	private final float normalZoom = 2f;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may get here before the fields are set.
		if (suppMatrix != null) {
			suppMatrix.reset();
			fitBase();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size is known only after layout, so the fit is redone; the user's zoom is kept.
		fitBase();
	}

	private void fitBase() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		baseMatrix.reset();
		// Without a drawable or a size the base stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// A view of 1080x1920 and an image of 2000x1000 give min(0.54, 1.92) = 0.54, a
			// 1080x540 image moved down by 690.
			float scale = Math.min((float) vw / dw, (float) vh / dh);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		center();
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		setImageMatrix(m);
	}

	/**
	 * 当前缩放比，1 为适配屏幕
	 */
	public float getScale() {
		// Reads only the supp matrix, so 1 means fitted to the view whatever the base scale.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return miniZoom;
	}

	public float getNormalZoom() {
		return normalZoom;
	}

	/**
	 * 以控件中心缩放到 scale
	 */
	public void zoomTo(float scale) {
		// The factor is relative: from scale 1 to 2 it is 2, from 2 back to 1 it is 0.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		center();
		applyMatrix();
	}

	/**
	 * 拖动图片，由 DetailGallery 在放大状态下调用
	 */
	public void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
		applyMatrix();
	}

	/**
	 * 图片当前在控件中的位置，没有图片时为 null
	 */
	public RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Mapped through the same product as applyMatrix, so this is where the picture is drawn.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		m.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image centred on an axis where it is smaller than the view, and without a gap at
	 * the edges on an axis where it is larger.
	 */
	private void center() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0;
		float dy = 0;
		// A narrower image is centred: width 800 in a 1080 view with left 100 gives dx 40. A wider
		// one with left 30 gives dx -30, closing the gap.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		// The correction is added to suppMatrix, so it persists across later changes.
		suppMatrix.postTranslate(dx, dy);
	}
}
