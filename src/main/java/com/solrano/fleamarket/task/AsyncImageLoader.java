/*
 * Loads network images on a shared pool of three daemon threads and hands each result to the
 * caller on the main thread. A per-instance map of soft references is used as the cache when it is
 * enabled. loadBitmap answers at once from the cache or returns null and starts a download.
 * loadImageFromUrl does the blocking download and fills the cache, and getCache reads it. The
 * cache is locked on the map itself because the pool threads write it while callers read it.
 */
package com.solrano.fleamarket.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片异步加载: 在线程里下载, 下载完在主线程回调; 加载过的图片保存在内存缓存里
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap image, String url);
	}

	/**
	 * Static, so every loader instance shares the same three threads. Extra requests wait in the
	 * pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// 后台线程, 不挡住程序退出
			Thread t = new Thread(r, "AsyncImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Soft references let the garbage collector take bitmaps back under memory pressure. getCache
	 * then sees null and the image is downloaded again.
	 */
	private final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 是否使用内存缓存 */
	private boolean useCache;

	public AsyncImageLoader(boolean _useCache) {
		useCache = _useCache;
	}

	/**
	 * 取图片: 缓存里有时直接返回; 否则返回null, 下载完成后通过callback给出(失败时为null)
	 */
	public Bitmap loadBitmap(Context context, final String url, final ImageCallback callback) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap cached = getCache(url);
		if (cached != null) {
			return cached;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(url);
				// The result is posted to the main looper so the callback can touch views. A
				// failed download is delivered as null.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(bitmap, url);
						}
					}
				});
			}
		});
		// Callers get null here whenever the image is not cached. A cache hit above returns the
		// bitmap directly and never calls the callback.
		return null;
	}

	/** 同步下载图片(在线程里调用), 失败返回null */
	public Bitmap loadImageFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Checked again because this method is public and may be called directly. An earlier
		// request for the same URL may also have filled the cache by now.
		Bitmap cached = getCache(url);
		if (cached != null) {
			return cached;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null && useCache) {
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "加载图片失败: " + url, e);
			return null;
		} catch (OutOfMemoryError e) {
			Log.e("AsyncImageLoader", "加载图片内存不足: " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap getCache(String url) {
		if (!useCache) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			Bitmap bitmap = ref == null ? null : ref.get();
			// A recycled bitmap cannot be drawn, so its entry is dropped and the image is treated
			// as not cached.
			if (bitmap != null && bitmap.isRecycled()) {
				imageCache.remove(url);
				bitmap = null;
			}
			return bitmap;
		}
	}
}
