/*
 * Serializable description of one picture folder, with its bucket path, short name, cover path,
 * id, file counts, file type code and a bitmap.
 */
package com.solrano.sendtopic.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CPicdir implements Serializable {

	private static final long serialVersionUID = -3099013176747294371L;
	public String dirpath;//目录bucket名称
	public String dirshortname;//目录名称
	public String prevpath;//封面
	public int dirid;//文件夹编号
	public int nums;//此目录与直属子目录下总文件数
	public int newnum;//已上传过的文件数
	public int filetype;
	public Bitmap mbitmap;
	
	public CPicdir(){
		
	}
}
