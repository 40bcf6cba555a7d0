/*
 * Serializable summary of one file type: name, type code, extension, and counters for new files
 * and total size.
 */
package com.solrano.sendtopic.bean;

import java.io.Serializable;

public class CFileType implements Serializable{
	
	private static final long serialVersionUID = 8111538053227252405L;
	public String ftypename;
	public int ftype;
	public int newnum;
	public int totalsize;
	public String fTypeExt;
	
	public CFileType()
	{
	}
}
