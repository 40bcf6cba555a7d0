package com.solrano.lexungallery.downdloadutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图内存缓存：按 url 保存已解码的图片，按目标大小采样解码以防内存溢出
 */
public class photomemoryout_BitMapUtil {
	/** 缓存最多保留的图片数，超出时 flushCache 丢掉最早的 */
	private static final int MAX_CACHE_NUM = 12;
	/**
	 * url -> bitmap, oldest first. Bitmaps decoded by createBitmap, which only knows the local
	 * file, sit under that path until getBitmapNew moves them to their url.
	 */
	public static final Map<String, Bitmap> IMG_CACHE_INDEX = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>());
	/** flushCache 不能丢掉的图片 url */
	public static final List<String> CAN_NOT_CLEAR_IMG_URL = Collections.synchronizedList(new ArrayList<String>());

	public static class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 只读文件头得到图片宽高，读不出时返回 null
	 */
	public static Size getBitMapSize(String filepath) {
		if (filepath == null || !new File(filepath).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the header is read: no pixels are allocated, and just outWidth and outHeight are
		// filled in.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, opts);
		// A file that is not an image, or cannot be parsed, gives no positive size.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		return new Size(opts.outWidth, opts.outHeight);
	}

	/**
	 * Decodes with the largest power-of-two sample that still leaves the picture at least
	 * width x height, e.g. 2000x2000 for 480x480 is read at 1000x1000. Null if it cannot be read.
	 */
	private static Bitmap decodeFile(String filepath, int width, int height) {
		try {
			Size size = getBitMapSize(filepath);
			if (size == null) {
				return null;
			}
			int sample = 1;
			// A width or height of 0 or less means no target, so the picture is read at full size.
			while (width > 0 && height > 0 && size.getWidth() / (sample * 2) >= width
					&& size.getHeight() / (sample * 2) >= height) {
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			// RGB_565 takes two bytes a pixel, half of ARGB_8888, and drops alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(filepath, opts);
		} catch (OutOfMemoryError e) {
			Log.d("lx", "decode out of memory:" + filepath);
			// Drops cache references so their bitmaps can be collected; the null result is never
			// cached because put skips it.
			flushCache();
			return null;
		}
	}

	private static void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			IMG_CACHE_INDEX.put(key, bitmap);
		}
	}

	/**
	 * 缓存中的图片，没有或已回收时返回 null
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = url == null ? null : IMG_CACHE_INDEX.get(url);
		// A recycled bitmap cannot be drawn, so its entry is dropped and the caller decodes again.
		if (bitmap != null && bitmap.isRecycled()) {
			IMG_CACHE_INDEX.remove(url);
			return null;
		}
		return bitmap;
	}

	/**
	 * ImageManager2 的加载：先查缓存，网络图片的本地文件不存在时先下载，再解码并缓存
	 */
	public static Bitmap getBitmap(ImageRef imageRef, boolean stopRuning) {
		if (imageRef == null || stopRuning) {
			return null;
		}
		Bitmap bitmap = getBitmap(imageRef.url);
		// Without a local path there is nothing to decode.
		if (bitmap != null || imageRef.filePath == null) {
			return bitmap;
		}
		if (imageRef.isFromNet && !new File(imageRef.filePath).exists()) {
			// Only a missing file is downloaded; an existing one is decoded whatever its length.
			ImageManager2.DownLoadHttpImageAndSave(imageRef.url, imageRef.filePath);
		}
		bitmap = decodeFile(imageRef.filePath, imageRef.width, imageRef.height);
		// A failed decode returns null and put skips it, so the next call tries again.
		put(imageRef.url, bitmap);
		return bitmap;
	}

	/**
	 * Cached bitmap of url, or one decoded from the local file. Nothing is downloaded here; a
	 * file more than 10 KB short of filesize is still downloading and gives null.
	 */
	public static Bitmap getBitmapNew(String url, String filepath, int filesize, int width, int height) {
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		if (filepath != null) {
			bitmap = getBitmap(filepath);
			if (bitmap != null) {
				// Moved under url so later lookups by url hit and the bitmap is not held under two
				// keys.
				IMG_CACHE_INDEX.remove(filepath);
				put(url, bitmap);
				return bitmap;
			}
		}
		if (filepath == null) {
			return null;
		}
		File file = new File(filepath);
		// Accepts a file up to 10 KB short of filesize: for 50000 it needs at least 39760 bytes. A
		// filesize of 0 or less skips the check.
		if (!file.exists() || (filesize > 0 && file.length() < filesize - 1024 * 10)) {
			return null;
		}
		bitmap = decodeFile(filepath, width, height);
		put(url, bitmap);
		return bitmap;
	}

	/**
	 * 下载完成后预先解码，缓存在本地路径下
	 */
	public static Bitmap createBitmap(String localpath, int filesize, int width, int height) {
		Bitmap bitmap = getBitmap(localpath);
		if (bitmap == null) {
			File file = new File(localpath);
			// Same 10 KB allowance as getBitmapNew; a filesize of 0 or less accepts any existing
			// file.
			if (file.exists() && (filesize <= 0 || file.length() >= filesize - 1024 * 10)) {
				bitmap = decodeFile(localpath, width, height);
				put(localpath, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 从缓存中移除并回收一张图片
	 */
	public static void destoryOne(String url) {
		if (url == null) {
			return;
		}
		// Recycled, not just dropped: call only once no view shows this picture.
		recycle(IMG_CACHE_INDEX.remove(url));
		// The bitmap may still sit under its file path if getBitmapNew never moved it to the url.
		String filepath = ImageManager2.urlToFilePath(url);
		if (filepath != null) {
			recycle(IMG_CACHE_INDEX.remove(filepath));
		}
	}

	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Drops recycled entries and, above MAX_CACHE_NUM, the oldest ones not in
	 * CAN_NOT_CLEAR_IMG_URL. Dropped bitmaps are not recycled, since a view may still show them.
	 */
	public static void flushCache() {
		// Iterating a synchronizedMap needs its own lock, or another thread's put breaks the
		// iteration.
		synchronized (IMG_CACHE_INDEX) {
			// Number of entries above the limit; zero or less means only recycled entries are
			// removed.
			int extra = IMG_CACHE_INDEX.size() - MAX_CACHE_NUM;
			// Insertion order, so the earliest put goes first; putting a key again keeps its old
			// place.
			Iterator<Map.Entry<String, Bitmap>> it = IMG_CACHE_INDEX.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Bitmap> entry = it.next();
				// Removing a null or recycled entry also counts toward the excess.
				if (entry.getValue() == null || entry.getValue().isRecycled()) {
					it.remove();
					extra--;
				} else if (extra > 0 && !CAN_NOT_CLEAR_IMG_URL.contains(entry.getKey())) {
					it.remove();
					extra--;
				}
			}
		}
	}

	/**
	 * 把网络图片保存到 filePath
	 */
	public static boolean getImageandsave(String url, String filePath) {
		// True only when the download returns 0 and the file is there afterwards.
		return ImageManager2.DownLoadHttpImageAndSave(url, filePath) == 0 && new File(filePath).exists();
	}
}
