/*
 * Helpers for the file browser: which mime types count as documents, which paths to hide, and how
 * a File becomes a FileInfo row. GetFileInfo applies both path filters to a directory's children,
 * so those filters decide the Count shown for folders.
 */
package com.solrano.sendtopic.file;

import java.io.File;
import java.util.HashSet;

/**
 * 文件浏览用的工具: 文档类mime类型, 文件是否显示, 生成文件列表项
 */
public class FileUtil {

	/** 归为文档类的mime类型 */
	public static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("text/plain");
			add("text/html");
			add("application/pdf");
			add("application/msword");
			add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			add("application/vnd.ms-excel");
			add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			add("application/vnd.ms-powerpoint");
			add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
		}
	};

	public static String sZipFileMimeType = "application/zip";

	/** 系统加密应用的目录, 不能浏览 */
	private static final String ANDROID_SECURE = "/mnt/sdcard/.android_secure";

	public static boolean isNormalFile(String fullName) {
		// Only an exact match of this one string is excluded; every other path passes.
		return !fullName.equals(ANDROID_SECURE);
	}

	/**
	 * 隐藏文件(名字以点开头)及隐藏目录下的文件不显示
	 */
	public static boolean shouldShowFile(String path) {
		File file = new File(path);
		if (file.isHidden() || file.getName().startsWith(".")) {
			return false;
		}
		return true;
	}

	/**
	 * 生成列表项; countChild 为 true 时统计目录下可显示的项数. 不可读的文件返回 null
	 */
	public static FileInfo GetFileInfo(File f, boolean countChild) {
		// Missing or unreadable files give null, so callers must skip null entries.
		if (!f.exists() || !f.canRead()) {
			return null;
		}
		FileInfo info = new FileInfo();
		info.fileName = f.getName();
		info.filePath = f.getAbsolutePath();
		info.ModifiedDate = f.lastModified();
		info.IsDir = f.isDirectory();
		if (info.IsDir) {
			if (countChild) {
				// listFiles returns null on an I/O error, and the count then stays 0.
				File[] files = f.listFiles();
				int count = 0;
				if (files != null) {
					for (File child : files) {
						if (isNormalFile(child.getAbsolutePath())
								&& shouldShowFile(child.getAbsolutePath())) {
							count++;
						}
					}
				}
				info.Count = count;
			}
		} else {
			// Length is read only for files; directories keep fileSize 0.
			info.fileSize = f.length();
		}
		return info;
	}

	/**
	 * 取路径中的文件名, 如 /sdcard/a/b.mp3 取 b.mp3
	 */
	public static String getNameFromFilepath(String filepath) {
		if (filepath == null) {
			return "";
		}
		int pos = filepath.lastIndexOf('/');
		// A path without a slash is returned whole. A path ending in a slash gives an empty name.
		if (pos != -1) {
			return filepath.substring(pos + 1);
		}
		return filepath;
	}
}
