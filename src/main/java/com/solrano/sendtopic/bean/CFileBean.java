/*
 * Plain holder for a file's path parts, extension, bitmap, pixel size and file size, with no
 * logic.
 */
package com.solrano.sendtopic.bean;

import android.graphics.Bitmap;

public class CFileBean {

	public String fullPathAndName;
	public String Path;
	public String fileext;
	public Bitmap bitmap;
	public int heigth;
	public int width;
	public int filesize;
	
	public CFileBean()
	{
		
	}
}
