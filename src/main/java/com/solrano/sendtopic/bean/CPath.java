/*
 * Holds the working directories for publish temp files and for the file manager. The defaults
 * point under /sdcard. initPath rebases all of them onto external storage when it is mounted, or
 * onto the data directory when it is not, then creates them. initPath also refreshes
 * CAPP.CanUseSdCard, so the mount check and the paths stay consistent.
 */
package com.solrano.sendtopic.bean;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CPath {
	public CPath() {

	}

	// 发布用的临时目录
	public static String rootPath = "/sdcard/.cache/Lexuntmpfile";
	public static String PrevPath = "/sdcard/.cache/Lexuntmpfile/prev";
	public static String PrevPathLocal = "/sdcard/.cache/Lexuntmpfile/prevlocal";
	public static String ActPath = "/sdcard/.cache/Lexuntmpfile/act";
	public static String ActPathLocal = "/sdcard/.cache/Lexuntmpfile/actlocal";
	// 文件管理用的路径
	public static String filerootpath = "/sdcard/.cache/LxFileManager";

	/**
	 * Call this before any of the paths are used; until then the hard-coded defaults apply.
	 */
	public static void initPath() {
		String rootpathin = Environment.getDataDirectory().getAbsolutePath();// 内置
		String rootpathout = Environment.getExternalStorageDirectory()
				.getAbsolutePath();// 外置sdcard
		String rootpath = rootpathout;
		rootpath = (rootpath == "" || rootpath == null) ? rootpathin : rootpath;
		CAPP.CanUseSdCard = CAPP.IsCanUseSdCard();
		// When storage is not mounted, the external root is replaced by the data directory even if
		// it was non-empty.
		if (CAPP.CanUseSdCard == false) {// 表示不可以使用sdcard，取内部目录
			rootpath = rootpathin;
			Log.d("lx", "没有存储卡:" + rootpath);
		}else
		{
			Log.d("lx", "有存储卡:" + rootpath);
		}

		// Each path is the chosen root plus a fixed suffix: root R gives
		// R/.cache/Lexuntmpfile/prev for PrevPath.
		rootPath = rootpath + "/.cache/Lexuntmpfile";
		PrevPath = rootpath + "/.cache/Lexuntmpfile/prev";
		PrevPathLocal = rootpath + "/.cache/Lexuntmpfile/prevlocal";
		ActPath = rootpath + "/.cache/Lexuntmpfile/act";
		ActPathLocal = rootpath + "/.cache/Lexuntmpfile/actlocal";
		// 文件管理用的路径
		filerootpath = rootpath + "/.cache/LxFileManager";

		CreateDir(rootPath);
		CreateDir(PrevPath);
		CreateDir(PrevPathLocal);
		CreateDir(ActPath);
		CreateDir(ActPathLocal);
		CreateDir(filerootpath);

		Log.d("lx", "Environment.getRootDirectory().getAbsolutePath():"
				+ Environment.getRootDirectory().getAbsolutePath());
		Log.d("lx", "Environment.getDataDirectory().getAbsolutePath():"
				+ Environment.getDataDirectory().getAbsolutePath());
		Log.d("lx", "Environment.getDownloadCacheDirectory().getAbsolutePath():"
				+ Environment.getDownloadCacheDirectory().getAbsolutePath());
	}

	/**
	 * mkdirs also creates missing parents. An existing directory is left as is, and the result of
	 * mkdirs is not checked.
	 */
	public static void CreateDir(String dirs) {
		File path = new File(dirs);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

}
