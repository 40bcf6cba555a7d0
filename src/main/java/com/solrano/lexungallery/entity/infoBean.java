package com.solrano.lexungallery.entity;

import java.io.Serializable;

/**
 * One picture of the gallery: its full-size url, its size in bytes and its description; egg holds
 * the load error the adapter last recorded for it.
 */
public class infoBean implements Serializable {
	/**
	 * Fixed at 1 so serialized instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public int filesize;
	public String actpath;
	public String description;
	public int egg;

	public infoBean(int filesize, String actpath, String description) {
		this.filesize = filesize;
		this.actpath = actpath;
		this.description = description;
	}
}
