/*
 * Serializable record for one file: title, paths, id, extension, type, creation value, size, an
 * optional bitmap and a position.
 */
package com.solrano.sendtopic.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 文件的详细信息类
 */
public class CFileM implements Serializable {

	private static final long serialVersionUID = -6399619725945121890L;

	public String title;
	public String dirPath;


	public String filepathandName;

	public int fileid;

	public int flag = 0;// 0插入数据库是的数据值或更新同步数据的值；1删除数据库或服务器标志值

	public String filePath;
	public String fileext;

	public long credate;
	public int ftype;

	public int check;
	
	public String prevpath;
	public long size;
	
	public Bitmap bitmap;
	
	public int position;

}
