/*
 * Loads local images as sampled bitmaps, caches them per page key, and downloads remote images to
 * disk. getBitmap checks the cache first and decodes only on a miss, then stores the result under
 * actkey and localpath. DownLoadHttpImageAndSave fetches through HttpUtil and writes the file.
 * Every cache access holds the cache monitor, but decoding runs outside it, so two threads can
 * decode the same file and the later put replaces the earlier one.
 */
package com.solrano.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrano.common.net.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片解码与按页面缓存: 解码时按最大宽高采样以免内存溢出,
 * 页面(actkey)销毁时清掉它的缓存. 清缓存只丢掉引用, 不回收位图,
 * 仍在别的界面上显示的位图因此不会失效.
 */
public class OOM_BitMapUtil {
	/** actkey -> (本地路径 -> 位图) */
	private static final Map<String, Map<String, Bitmap>> cache = new HashMap<String, Map<String, Bitmap>>();

	/**
	 * 解码本地图片, 宽高不超过 maxwidth x maxheight(<=0 表示不限); 文件不存在或解码失败返回 null
	 */
	public static Bitmap getBitmap(String actkey, String localpath, int maxwidth, int maxheight) {
		// A cached bitmap that has since been recycled counts as a miss, and the file is decoded
		// again.
		synchronized (cache) {
			Map<String, Bitmap> map = cache.get(actkey);
			Bitmap bitmap = map == null ? null : map.get(localpath);
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		// This check comes after the cache lookup, so a cached bitmap is still returned after its
		// file has been removed.
		if (localpath == null || !new File(localpath).isFile()) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the width and height; no pixels are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localpath, opts);
			int sample = 1;
			// Doubles the sample until both sides fit. For example, 2000x1500 with a 480x800 limit
			// gives 1000, 500, then 250 wide at sample 8, and 1500/8 = 187 also fits.
			while ((maxwidth > 0 && opts.outWidth / sample > maxwidth)
					|| (maxheight > 0 && opts.outHeight / sample > maxheight)) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds off again for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(localpath, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			synchronized (cache) {
				// The inner map for each actkey is created on first use.
				Map<String, Bitmap> map = cache.get(actkey);
				if (map == null) {
					map = new HashMap<String, Bitmap>();
					cache.put(actkey, map);
				}
				map.put(localpath, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 下载网络图片存到 localpath, 返回是否成功. 先写临时文件, 完整后才改名, 不会留下半个文件
	 */
	public static boolean DownLoadHttpImageAndSave(String httpurl, String localpath) {
		HttpUtil http = HttpUtil.get(null, httpurl, "");
		// A failed request leaves mErrorType above zero or mInStream null; either way no file is
		// touched.
		if (http.mErrorType > 0 || http.mInStream == null) {
			return false;
		}
		File file = new File(localpath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// FileOutputStream truncates any .tmp file left by an earlier attempt.
		File tmp = new File(localpath + ".tmp");
		try {
			InputStream in = http.mInStream;
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the partial temp file is deleted before returning false.
			tmp.delete();
			return false;
		}
		// The result is whatever renameTo reports; when it returns false, the temp file stays in
		// place.
		return tmp.renameTo(file);
	}

	/**
	 * 清除一个页面的缓存
	 */
	public static void clearOneActivityCache(String actkey) {
		synchronized (cache) {
			// HashMap.remove ignores a key that is not present, including null.
			cache.remove(actkey);
		}
	}

	/**
	 * 清除全部缓存
	 */
	public static void clearAllCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
