/*
 * Keeps a static registry of files queued for upload, as an ordered list of paths plus a map from
 * path to CFileM, and a flag for SD card availability. The state is shared across the whole
 * process.
 */
package com.solrano.sendtopic.bean;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAPP {
	public CAPP() {

	}

	public static List<String> uploadfileList = new ArrayList<String>();
	public static boolean CanUseSdCard = false;
	public static Map<String, CFileM> uploadfileMap = new HashMap<String, CFileM>();

	/**
	 * A path added twice is listed twice but mapped once.
	 */
	public static void addUploadList(CFileM info) {
		uploadfileList.add(info.filepathandName);
		uploadfileMap.put(info.filepathandName, info);
	}

	public static void removeUploadList(CFileM info) {
		removeUploadList(info.filepathandName);
	}

	/**
	 * List.remove(Object) removes only the first matching path. The return value is the mapped
	 * CFileM, or null if the path was not registered.
	 */
	public static CFileM removeUploadList(String filepathandName) {
		CFileM rtnObj = null;
		try {			 
			uploadfileList.remove(filepathandName);
			rtnObj=uploadfileMap.remove(filepathandName); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnObj;
	}

	public static void clearUploadList() {
		uploadfileMap.clear();
		uploadfileList.clear();
	}
	/**
	 * Returns true only when the external storage state is MEDIA_MOUNTED; any exception gives
	 * false.
	 */
	public static boolean IsCanUseSdCard() {
		boolean flag=false;
		try {
			flag = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return flag;
	}


}
