/*
 * Extracts preview bitmaps from media files: the embedded cover of an audio file and a small frame
 * of a video. Both methods swallow errors and return null.
 */
package com.solrano.sendtopic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 音乐专辑封面与视频缩略图
 */
public class IconUtil {

	/**
	 * 取音乐文件内嵌的专辑封面, 没有时返回 null
	 */
	public static Bitmap getMusicAlbumIcon(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// A bad path or an unreadable file throws here and falls through to the null return.
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art != null) {
				return BitmapFactory.decodeByteArray(art, 0, art.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release runs whatever happened, freeing the retriever; any failure in release itself
			// is ignored.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 取视频的缩略图, 取不到时返回 null
	 */
	public static Bitmap getViedoThumbnail(String path) {
		try {
			// MINI_KIND asks for the smaller thumbnail size; the platform call may itself return
			// null.
			return ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
