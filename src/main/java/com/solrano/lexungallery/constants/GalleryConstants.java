package com.solrano.lexungallery.constants;

import android.os.Environment;

import java.io.File;

/**
 * 图库常量：本地存储路径
 */
public class GalleryConstants {

	public static class Path {
		/**
		 * true until BaseActivity has put the app name into the paths once.
		 */
		public static boolean NEED_RESET_APP_NAME = true;
		/** 大图缓存目录 */
		public static String GALLERY_IMG_CACHE_PATH = root("lexungallery") + "cache";
		/** 图片保存目录 */
		public static String GALLERY_IMG_DOWNDLOAD_PATH = root("lexungallery") + "download";
	}

	/**
	 * 按APP名称重设存储路径，例如 appName "demo" 得到 &lt;sdcard&gt;/demo/gallery/cache
	 */
	public static void resetPaths(String appName) {
		Path.GALLERY_IMG_CACHE_PATH = root(appName) + "cache";
		Path.GALLERY_IMG_DOWNDLOAD_PATH = root(appName) + "download";
	}

	private static String root(String appName) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName
				+ File.separator + "gallery" + File.separator;
	}
}
