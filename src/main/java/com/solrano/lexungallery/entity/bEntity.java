package com.solrano.lexungallery.entity;

import android.graphics.Bitmap;

/**
 * The load state of one gallery picture: type 0 shown, 1 loading, 2 deleted, 3 load failed, 4 bad
 * address, 5 resource missing, 6 network error; imgType 1 marks a GIF.
 */
public class bEntity {
	public int type;
	public int imgType;
	/**
	 * Null until a picture is assigned.
	 */
	public Bitmap bitmap;
}
