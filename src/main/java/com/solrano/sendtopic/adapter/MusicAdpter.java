/*
 * Picks the icon for a file row. Picture, music, video and apk files get a placeholder drawable at
 * once, and an AsynFileIconLoader then fetches a real thumbnail or app icon in the background.
 * Every other category gets a fixed drawable, and its extension label is hidden. The ImageView's
 * tag is set on both paths before anything else, so every bind leaves the tag matching the kind of
 * icon the row now shows.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.load.AsynFileIconLoader;
import com.solrano.sendtopic.util.EditTextUtil;
import com.solrano.sendtopic.util.IconUtil;
import com.solrano.sendtopic.util.SystemUtil;

/**
 * 附件列表共用的文件图标显示: 图片, 音乐, 视频和apk在后台加载缩略图或图标, 其他类型显示固定图标
 */
public class MusicAdpter {

	/** 图片缩略图的边长(像素) */
	private static final int THUMB_SIZE = 100;

	/**
	 * Passes a null category, so the category is worked out from the path. It also passes no tag
	 * view and position 0. The file name is the text after the last slash; for example,
	 * /sdcard/a/b.png gives b.png.
	 */
	public static void setIcon2(Context context, ImageView icon, TextView title, String path) {
		setIcon3(context, null, title, icon, null, path,
				FileUtil.getNameFromFilepath(path), 0);
	}

	/**
	 * type 为 null 时按路径判断类型. apk 的图标加载后, title 显示应用名(没有时显示 filename);
	 * icon_tag 在音乐和视频没有封面时显示扩展名
	 */
	public static void setIcon3(final Context context, FileCategory type, TextView title,
			ImageView icon, TextView icon_tag, String path, String filename, int position) {
		// Callers that already know the category skip this path lookup.
		if (type == null) {
			type = FileCategoryHelper.getCategoryFromPath(path);
		}
		if (type == FileCategory.Picture || type == FileCategory.Music
				|| type == FileCategory.Video || type == FileCategory.Apk) {
			// 标记为 1, 后台加载完成后才会显示到这个图标上
			icon.setTag(1);
			// Copied to a final local so the anonymous callback below can read it.
			final FileCategory fc = type;
			if (fc == FileCategory.Picture) {
				// Placeholder that stays until the background load delivers an image.
				icon.setImageResource(R.drawable.format_ico128_picture_img);
			} else if (fc == FileCategory.Music) {
				icon.setImageResource(R.drawable.format_ico128_music_img);
			} else if (fc == FileCategory.Video) {
				icon.setImageResource(R.drawable.format_ico128_video_img);
			} else {
				icon.setImageResource(R.drawable.format_ico128_apk_img);
			}
			AsynFileIconLoader loader = new AsynFileIconLoader();
			loader.setPos(position);
			loader.loadDrawable(title, icon, icon_tag, path, new AsynFileIconLoader.LoadCallBack() {
				@Override
				public Object load(String imageUrl) {
					// Runs through the loader's callback. Pictures are decoded to fit within
					// THUMB_SIZE x THUMB_SIZE with their aspect ratio kept. Any category that
					// reaches the last return is Apk.
					if (fc == FileCategory.Picture) {
						return EditTextUtil.compressZoomBitmap(context, imageUrl, THUMB_SIZE, THUMB_SIZE);
					} else if (fc == FileCategory.Music) {
						return IconUtil.getMusicAlbumIcon(context, imageUrl);
					} else if (fc == FileCategory.Video) {
						return IconUtil.getViedoThumbnail(imageUrl);
					}
					return SystemUtil.getUninstallAPKIcon(context, imageUrl);
				}
			}, fc, filename);
		} else {
			// 标记为 0, 还没完成的后台加载不会再改这个图标
			icon.setTag(0);
			if (type == FileCategory.Doc) {
				icon.setImageResource(R.drawable.format_ico128_doc_img);
			} else if (type == FileCategory.Zip) {
				icon.setImageResource(R.drawable.format_ico128_rar_img);
			} else {
				icon.setImageResource(R.drawable.format_ico128_other_img);
			}
			// icon_tag is optional. When given, it is hidden here so a recycled row keeps no label
			// from an earlier media file.
			if (icon_tag != null) {
				icon_tag.setVisibility(android.view.View.GONE);
			}
		}
	}
}
