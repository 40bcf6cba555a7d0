/*
 * Keeps the per-row state of a list item: the image view, its url, its position, the maximum image
 * size and an executor. Callers configure it through chained setters that return this.
 * clearInitialBitmap recycles a held bitmap when the view's tag no longer matches the url.
 * startLoadOneItem passes the view, url and position on to image loading, and clearItemAllRes
 * releases the bitmap and resets url and position. The view and url must be set first, or both
 * clearInitialBitmap and startLoadOneItem do nothing useful.
 */
package com.solrano.sendtopic.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.file.FileCategoryHelper;

import java.util.concurrent.ExecutorService;

public class HomeListItemBean {
	
	private Bitmap bitmaps;
	public TextView icon_tag, title;
	public FileCategoryHelper.FileCategory file_type = null;

	private ImageView imgviews;
	public int position;
	private String urls;

	private Activity act;
	private int maxItemImgWidth;
	private int maxItemImgHeight;
	private ExecutorService pool;

	public HomeListItemBean(Activity _act) {
		act = _act;
	}

	public HomeListItemBean setPool(ExecutorService _pool) {
		pool = _pool;
		return this;
	}
	
	public HomeListItemBean setImgviews(ImageView _imgviews) {
		imgviews = _imgviews;
		return this;
	}

	public HomeListItemBean setUrls(String _urls) {
		urls = _urls;
		return this;
	}
	
	public HomeListItemBean setPosition(int _position) {
		position = _position;
		return this;
	}
	
	/**
	 * Applies only a two-element array, taken as width then height; any other input keeps the
	 * previous values, which start at 0.
	 */
	public HomeListItemBean setItemMaxSize(int[] _maxItemSize) {
		if(_maxItemSize != null && _maxItemSize.length == 2) {
			maxItemImgWidth = _maxItemSize[0];
			maxItemImgHeight = _maxItemSize[1];
		}
		
		return this;
	}

	/**
	 * Acts only when urls is null or the view's tag differs from urls, meaning the view now
	 * belongs to another item. In that case it recycles the held bitmap and resets the view width
	 * to maxItemImgWidth. A view with no tag makes getTag().toString() throw, and the outer catch
	 * swallows it.
	 */
	public HomeListItemBean clearInitialBitmap() {
		try {
			if (imgviews != null) {
				if (urls == null
						|| !(imgviews.getTag().toString().equals(urls))) {
					if (bitmaps != null) {
						try {
							if (!bitmaps.isRecycled()) {
								bitmaps.recycle();
								bitmaps = null;
								System.out.println("--回收图片--pos-" + position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}
						
					}
					imgviews.getLayoutParams().width = maxItemImgWidth;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Recycles the bitmap first, then resets url and position; unlike clearInitialBitmap, this
	 * path does not set the bitmap field to null.
	 */
	public void clearItemAllRes(){
		recycleItemBitmap();
		
		urls = null;
		position = 0;
	}
	
	private void recycleItemBitmap(){
		try {
			if (bitmaps != null) {
				if(!(bitmaps.isRecycled())){
					bitmaps.recycle();
					System.out.println("--回收图片--pos-" + position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing until setUrls has supplied a non-null url; errors as well as exceptions are
	 * caught and printed.
	 */
	public void startLoadOneItem() {
		try {
			if(urls != null) {
				Log.i("startLoadOneImg", "urls: " + urls);
				startLoadOneImg(imgviews, urls, position);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Error e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when the view is missing or the url is empty.
	 */
	private void startLoadOneImg(final ImageView imgview, final String url,
			final int position) {
		try {
			if(imgview == null || TextUtils.isEmpty(url)) {
				Log.i("startLoadOneImg", "is  null  retun");
				return;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
