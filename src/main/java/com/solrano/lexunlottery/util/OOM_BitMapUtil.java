package com.solrano.lexunlottery.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * The shared com.solrano.common.image.OOM_BitMapUtil (sampled decoding, clearAllCache) plus the
 * lottery's download of a network image straight to a Bitmap.
 */
public class OOM_BitMapUtil extends com.solrano.common.image.OOM_BitMapUtil {
	private static final String CACHE_KEY = "lottery";

	/**
	 * Downloads url to a local file and decodes it no larger than maxwidth x maxheight. A failed
	 * download falls back to the file an earlier call left; null when there is none.
	 */
	public static Bitmap DownLoadHttpBitmap(String url, int maxwidth, int maxheight) {
		File dir = new File(Environment.getExternalStorageDirectory(), "solrano" + File.separator + "lottery");
		// The result is not checked; a missing directory only shows up as a failed download.
		dir.mkdirs();
		// Named by the url's hashCode in hex, so the same url always reuses one file; two urls
		// with equal hashes share it.
		String localpath = new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
		// Its result is ignored; the decode below decides whether there is a picture.
		DownLoadHttpImageAndSave(url, localpath);
		return getBitmap(CACHE_KEY, localpath, maxwidth, maxheight);
	}
}
