/*
 * Mutable row model for the file browser. GetFileInfo fills fileSize only for files, and Count
 * only for directories when asked to count children.
 */
package com.solrano.sendtopic.file;

import android.graphics.Bitmap;

/**
 * 文件列表中的一项: 文件或目录
 */
public class FileInfo {
	public String fileName;
	public String filePath;
	public long fileSize;
	public boolean IsDir;
	/** 目录下可显示的文件数 */
	public int Count;
	public long ModifiedDate;
	/** 是否已选中上传 */
	public boolean selected;
	/** 缩略图, 加载后保存以免重复加载 */
	public Bitmap bitmap;
}
