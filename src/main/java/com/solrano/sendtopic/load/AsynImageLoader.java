/*
 * Loads bitmaps through a caller-supplied callback on a three-thread pool, which all instances
 * share and which is created on first use. Each result is posted to the main thread. Results are
 * cached per URL behind soft references, so the system may clear them under memory pressure, and
 * the next call then loads again.
 */
package com.solrano.sendtopic.load;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载图片, 加载完成后显示到ImageView; 加载过的图片按地址软引用缓存, 所有实例共用
 */
public class AsynImageLoader {

	public interface LoadCallBack {
		public Bitmap load(String imageUrl);
	}

	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private static ExecutorService pool;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 已缓存时直接返回图片(不设置到ImageView); 否则返回 null, 在后台加载后设置到 imageView
	 */
	public Bitmap loadDrawable(final ImageView imageView, final String imageUrl,
			final LoadCallBack callBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A cleared reference or a recycled bitmap counts as a miss.
			Bitmap cached = ref == null ? null : ref.get();
			if (cached != null && !cached.isRecycled()) {
				return cached;
			}
		}
		synchronized (AsynImageLoader.class) {
			if (pool == null) {
				pool = Executors.newFixedThreadPool(3);
			}
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = callBack.load(imageUrl);
				// A null result is neither cached nor shown, so the view keeps what it had.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				// The ImageView is changed on the main thread through this handler, which is bound
				// to the main looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		// On a miss the caller gets null, even if the same URL is already loading; each miss
		// submits its own load.
		return null;
	}
}
