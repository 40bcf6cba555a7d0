/*
 * Turns face names into inline pictures inside text, and decodes local images into small bitmaps.
 * Both face methods keep the name as the text and lay an ImageSpan over it. The two bitmap methods
 * share decodeSampled, which reads the image size first and then decodes at a power-of-two sample
 * rate. zoomBitmap then stretches to the exact size, while compressZoomBitmap only shrinks and
 * keeps the aspect ratio.
 */
package com.solrano.sendtopic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑框内容工具: 表情名与表情图片的互换, 本地图片的缩放
 */
public class EditTextUtil {

	/**
	 * Matches BQ10 plus two digits, such as BQ1007, without checking that the name exists.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("BQ10[0-9][0-9]");

	/**
	 * 把第 position 个表情做成带图片的文字; 文字本身是表情名, 保存和发送的仍是表情名
	 */
	public static SpannableString replaceFaceImg(Context context, int position) {
		// The position wraps around the face list. For example, with 100 faces, position 105 gives
		// face 5.
		int i = position % Expressions.expressionImgNames.length;
		String name = Expressions.expressionImgNames[i];
		SpannableString ss = new SpannableString(name);
		ss.setSpan(faceSpan(context, Expressions.expressionImgs[i]), 0,
				name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 把文字中的表情名显示成表情图片; 不是表情的 BQ10xx 保持原样
	 */
	public static SpannableString parseFaceImage(Context context, String content) {
		SpannableString ss = new SpannableString(content == null ? "" : content);
		// The matcher runs over the span text itself, so the match offsets are valid span
		// positions.
		Matcher m = FACE_PATTERN.matcher(ss);
		while (m.find()) {
			int i = indexOfName(m.group());
			if (i >= 0) {
				ss.setSpan(faceSpan(context, Expressions.expressionImgs[i]),
						m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	private static int indexOfName(String name) {
		for (int i = 0; i < Expressions.expressionImgNames.length; i++) {
			if (Expressions.expressionImgNames[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static ImageSpan faceSpan(Context context, int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		// Without bounds the drawable would draw at zero size; intrinsic bounds keep the face at
		// its resource size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
	}

	/**
	 * 把本地图片缩放成正好 width x height 的缩略图; 解码失败返回 null
	 */
	public static Bitmap zoomBitmap(Context context, String path, int width, int height) {
		Bitmap src = decodeSampled(path, width, height);
		if (src == null) {
			return null;
		}
		Bitmap b = Bitmap.createScaledBitmap(src, width, height, true);
		// createScaledBitmap may hand back the source when the size already matches, so the source
		// is recycled only when a new bitmap was made.
		if (b != src) {
			src.recycle();
		}
		return b;
	}

	/**
	 * 按采样率解码后等比缩小到不超过 width x height; 解码失败返回 null
	 */
	public static Bitmap compressZoomBitmap(Context context, String path, int width, int height) {
		Bitmap src = decodeSampled(path, width, height);
		if (src == null) {
			return null;
		}
		// The smaller ratio makes both sides fit. For example, a 400x300 decode into 100x100 gives
		// 0.25, which becomes 100x75.
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		// Images already within the bounds are returned as decoded and never enlarged.
		if (scale >= 1) {
			return src;
		}
		// Each side is at least 1 pixel, so a very thin image still makes a valid bitmap.
		Bitmap b = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)),
				Math.max(1, (int) (src.getHeight() * scale)), true);
		if (b != src) {
			src.recycle();
		}
		return b;
	}

	/**
	 * 以2的倍数采样解码, 解出的图不小于 width x height
	 */
	private static Bitmap decodeSampled(String path, int width, int height) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only pass reads the size without allocating pixels. A file that is not a
			// decodable image leaves the size non-positive, and null is returned.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample while the halved image still meets both bounds. For example,
			// 1600x1200 into 100x100 tries 2, 4 and 8 (200x150); 16 would give 100x75, so the
			// sample stays 8.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			// Fresh options clear inJustDecodeBounds, so the second call decodes pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
