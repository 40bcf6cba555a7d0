/*
 * Carries one image request (source URL, local path, target view, placeholder id, requested size
 * defaulting to 128x128, decoded bitmap and listener) from a loader thread to its callback.
 */
package com.solrano.lexungallery.downdloadutil;

import android.graphics.Bitmap;

import com.solrano.lexungallery.customerview.BaseImageView;

public class ImageRef {
	public String url="";
	public Bitmap bitmap;
	public String filePath;
	public int width=128;
	public int height=128;
	public BaseImageView imageView;
	public boolean isFromNet=true;
	public int resId;
	public LoadImgFinishListener listener;
	public ImageRef(boolean _isFromNet,BaseImageView _imageView,String httpPath,String localPath, int defaultImageResId,LoadImgFinishListener _listener) {
		isFromNet=_isFromNet;
		imageView=_imageView;
        url = httpPath;
        filePath = localPath;
        listener = _listener;
        resId=defaultImageResId;
    }
	
	/**
	 * This constructor leaves imageView null and resId 0, so loaderImg sets no view from it.
	 */
	public ImageRef(boolean _isFromNet,String httpPath,String localPath, LoadImgFinishListener _listener) {
		isFromNet=_isFromNet;
        url = httpPath;
        filePath = localPath;
        listener = _listener;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
