/*
 * Shrinks a picture for upload in two passes. It first decodes at a power-of-two sample size that
 * fits 480x800, then re-encodes as JPEG at falling quality until the size limit is met. The
 * resulting bytes are written to the destination file.
 */
package com.solrano.sendtopic.util.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class ImageUtil {

	/**
	 * 把图片缩小到不超过 480x800(按2的倍数采样), 再降低JPEG质量直到不超过 maxKB, 存到 dstPath.
	 * 解码失败时不写文件
	 */
	public static void compressImageFromFile(String srcPath, String dstPath, int maxKB) {
		FileOutputStream out = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decoding bounds only reads the dimensions without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int sample = 1;
			// For example, with 2000x3000 the sample grows 1, 2, 4, then 8, since 2000/4 = 500 is
			// still above 480; at 8 the size is 250x375.
			while (opts.outWidth / sample > 480 || opts.outHeight / sample > 800) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int quality = 90;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			// Quality drops by 10 per try and stops at 10 even if the image is still too large.
			// The size is compared in whole KB by integer division.
			while (bos.size() / 1024 > maxKB && quality > 10) {
				quality -= 10;
				bos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			}
			bitmap.recycle();
			File dst = new File(dstPath);
			// Parent directories are created so that a new destination path can be opened.
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dst);
			bos.writeTo(out);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
