/*
 * Describes a photo to upload; the constructor sets source type, local path and bitmap, and the
 * other fields are left for the caller to fill.
 */
package com.solrano.fleamarket.bean;

import android.graphics.Bitmap;

public class UploadPhotoInfo {
	public UploadPhotoInfo(int t_fromtype,String t_filepath,Bitmap t_image){
		filepath = t_filepath;
		fromtype = t_fromtype;
		image = t_image;
	}
	public int fromtype;
	public String filepath;
	public Bitmap image;
	public int exid;
	public String ext;
	public String actpath;
	public String prevpath;
	public String filetitle;
	public long filesize;
}
