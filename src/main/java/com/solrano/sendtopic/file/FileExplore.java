/*
 * Lists a directory's contents into a list owned by the caller and finds card directories under
 * /mnt. Both refresh methods return false for a missing path or a path that is not a directory,
 * and leave the list untouched in that case. Otherwise they clear the list, keep the entries
 * FileUtil accepts, wrap them with GetFileInfo and sort the result. refreshFileList keeps files
 * and directories ordered by type, while refreshDirList keeps only directories ordered by name.
 */
package com.solrano.sendtopic.file;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileExplore {
	
	/**
	 * 刷新文件列表数据
	 */
	public static boolean refreshFileList(String path, List<FileInfo> fileList) {
		boolean ret = true;
		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			ret = false;
			return ret;
		}
		
		// The list is cleared before listing, so a directory that cannot be listed still returns
		// true, with an empty list.
		fileList.clear();
		File[] files = file.listFiles();
		if (files == null) {
			return ret;
		}
		for (File lFile : files) {
			
			String name = lFile.getAbsolutePath();
			if( FileUtil.isNormalFile(name) && FileUtil.shouldShowFile(name)){
				//如果文件名可以显示，则添加入列表
				FileInfo lFileInfo = FileUtil.GetFileInfo(lFile,true);
				
				if (null != lFileInfo) {
					fileList.add(lFileInfo);
					System.out.println("path: " + lFileInfo.filePath);
				}
			}
		}

		// If sorting throws, the list stays filled but unsorted and the method still returns true.
		try {
			//对列表进行排序
			FileSortHelper sort = new FileSortHelper();
			sort.setSortMethog(FileSortHelper.SortMethod.type);
			Collections.sort(fileList, sort.getComparator());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("path: " + fileList.size());
		return ret;
	}
	/**
	 * 刷新目录列表数据
	 */
	public static boolean refreshDirList(String path, List<FileInfo> fileList) {
		boolean ret = true;
		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			ret = false;
			return ret;
		}
		
		fileList.clear();
		File[] files = file.listFiles();
		if (files == null) {
			return ret;
		}
		for (File lFile : files) {
			
			String name = lFile.getAbsolutePath();
			if( FileUtil.isNormalFile(name) && FileUtil.shouldShowFile(name)){
				//如果文件名可以显示，则添加入列表
				FileInfo lFileInfo = FileUtil.GetFileInfo(lFile,true);
				
				// Plain files are skipped here, so only directories are collected.
				if (null != lFileInfo && lFileInfo.IsDir) {
					fileList.add(lFileInfo);
					System.out.println("path: " + lFileInfo.filePath);
				}
			}
		}

		try {
			//对列表进行排序
			FileSortHelper sort = new FileSortHelper();
			sort.setSortMethog(FileSortHelper.SortMethod.name);
			Collections.sort(fileList, sort.getComparator());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("path: " + fileList.size());
		return ret;
	}
	
	/**
	 * Keeps /mnt entries whose lowercased absolute path contains "sdcard", such as
	 * "/mnt/extSdCard", and only those that list at least one entry. The result is empty when /mnt
	 * is missing or cannot be listed.
	 */
	static public List<String> searchSdcard(){
		List<String> sdcardList = new ArrayList<String>();
		File mnt = new File("/mnt");
		if(!mnt.exists())
		{
			return sdcardList;
		}else{
			File[] files = mnt.listFiles();
			if (files == null) {
				return sdcardList;
			}
			
			for (File file : files) {
				System.out.println("path: " + file.getAbsolutePath());
				if(file.getAbsolutePath().toLowerCase().contains("sdcard"))
				{
					if(file.listFiles()!=null&&file.listFiles().length>0){
						sdcardList.add(file.getAbsolutePath());
					}
					// This logs every name match, including entries that were not added because
					// they are empty or cannot be listed.
					Log.e("searchSdcard", "sdcard"+file.getAbsolutePath());
				}
			}
		}
		return sdcardList;
	}
}
