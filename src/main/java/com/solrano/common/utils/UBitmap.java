/*
 * Makes fixed-size thumbnails from image files, sampling down first so the full-size picture is
 * never decoded.
 */
package com.solrano.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

public class UBitmap {
	/**
	 * 本地图片的缩略图: 按比例缩小后居中裁成 width x height; 文件不存在或解码失败返回 null
	 */
	public static Bitmap getThumbnailBitmap(String path, int width, int height) {
		if (path == null || !new File(path).isFile() || width <= 0 || height <= 0) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Picks the largest power-of-two sample that still leaves both sides at least the
			// target size. For example, 1600x1200 to 100x100 gives 200x150 at sample 8; sample 16
			// would give 100x75, so 8 is used.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				return null;
			}
			// OPTIONS_RECYCLE_INPUT frees the sampled bitmap once the cropped thumbnail has been
			// made.
			return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
