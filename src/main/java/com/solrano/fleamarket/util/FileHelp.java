/*
 * Clears cache folders by deleting files. For a directory it empties the contents depth-first but
 * keeps the directory itself.
 */
package com.solrano.fleamarket.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作: 清缓存用
 */
public class FileHelp {

	/**
	 * 删除文件; 是目录时删除目录里的全部内容, 目录本身保留
	 * 
	 * @param path 文件或目录的路径
	 */
	public void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles gives null when the directory cannot be read, and then nothing is deleted.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						// The subdirectory is emptied first because File.delete fails on a
						// non-empty directory. The delete on the next line can then remove it.
						deleteFile(f.getAbsolutePath());
					}
					f.delete();
				}
			}
		} else {
			file.delete();
		}
	}
}
