/*
 * Gathers the device's picture paths and groups them by folder for the album screen. getPicList
 * asks the media store first and walks external storage only when that yields nothing. deal folds
 * a path list into one CPicdir per parent folder and saves them through CPicdirDB.
 * getPicListByDir2 lists one folder's pictures as FileInfo. The storage walk and the folder
 * listing share the same newest-first ordering.
 */
package com.solrano.sendtopic.util.pic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solrano.sendtopic.bean.CPicdir;
import com.solrano.sendtopic.db.CPicdirDB;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.file.FileUtil;
import com.solrano.sendtopic.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: 找出本机图片, 按所在目录归类
 */
public class PicDirUtil {

	/** 没有媒体库时遍历存储卡的最大目录深度 */
	private static final int MAX_DEPTH = 8;

	/**
	 * 本机全部图片的路径, 新的在前. 先查媒体库, 媒体库不可用或查不到时遍历存储卡
	 */
	public static List<String> getPicList(Context context) {
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed query leaves c null and skips straight to the storage scan.
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String path = c.getString(0);
					// Media store rows can point at deleted files, so only existing regular files
					// are kept.
					if (path != null && new File(path).isFile()) {
						list.add(path);
					}
				}
			} finally {
				c.close();
			}
			// An empty result from the media store also triggers the scan below.
			if (!list.isEmpty()) {
				return list;
			}
		}
		List<File> files = new ArrayList<File>();
		// This root comes from the util FileUtil, not from the imported file FileUtil.
		scan(new File(com.solrano.sendtopic.util.FileUtil.getSDCardRoot()), files, 0);
		sortNewestFirst(files);
		for (File f : files) {
			list.add(f.getAbsolutePath());
		}
		return list;
	}

	private static void scan(File dir, List<File> out, int depth) {
		File[] files = dir.listFiles();
		// An unreadable folder, or a depth beyond MAX_DEPTH, stops recursion. The root is depth 0,
		// so folders down to depth 8 are still listed.
		if (files == null || depth > MAX_DEPTH) {
			return;
		}
		for (File f : files) {
			// Entries rejected by FileUtil.shouldShowFile are skipped, together with anything
			// beneath them.
			if (!FileUtil.shouldShowFile(f.getAbsolutePath())) {
				continue;
			}
			if (f.isDirectory()) {
				scan(f, out, depth + 1);
			} else if (StringUtils.isPicFile(f.getName())) {
				out.add(f);
			}
		}
	}

	private static void sortNewestFirst(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing the sign instead of casting the long difference to int keeps large
				// time gaps from overflowing into the wrong order.
				long d = b.lastModified() - a.lastModified();
				return d > 0 ? 1 : (d < 0 ? -1 : 0);
			}
		});
	}

	/**
	 * 把图片按目录归类存入相册目录缓存; 每个目录以其中第一张(最新)图片为封面
	 */
	public static void deal(Context context, List<String> picList) {
		// The LinkedHashMap keeps folders in the order their first picture appears. With
		// newest-first input, this orders folders by their newest picture.
		Map<String, CPicdir> dirs = new LinkedHashMap<String, CPicdir>();
		for (String path : picList) {
			File parent = new File(path).getParentFile();
			if (parent == null) {
				continue;
			}
			CPicdir dir = dirs.get(parent.getAbsolutePath());
			if (dir == null) {
				dir = new CPicdir();
				dir.dirpath = parent.getAbsolutePath();
				dir.dirshortname = parent.getName();
				// Only the first path seen for a folder becomes its cover, so the input order
				// decides which picture it is.
				dir.prevpath = path;
				dirs.put(dir.dirpath, dir);
			}
			dir.nums++;
		}
		new CPicdirDB(context).saveAll(new ArrayList<CPicdir>(dirs.values()));
	}

	/**
	 * 目录下(不含子目录)的图片, 新的在前
	 */
	public static List<FileInfo> getPicListByDir2(Context context, String dirpath) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		// A null path or an unreadable folder yields an empty list rather than null.
		File[] files = dirpath == null ? null : new File(dirpath).listFiles();
		if (files == null) {
			return list;
		}
		List<File> pics = new ArrayList<File>();
		for (File f : Arrays.asList(files)) {
			if (f.isFile() && StringUtils.isPicFile(f.getName())
					&& FileUtil.shouldShowFile(f.getAbsolutePath())) {
				pics.add(f);
			}
		}
		sortNewestFirst(pics);
		for (File f : pics) {
			FileInfo info = FileUtil.GetFileInfo(f, false);
			// Files for which GetFileInfo returns null are dropped.
			if (info != null) {
				list.add(info);
			}
		}
		return list;
	}
}
