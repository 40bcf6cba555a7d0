/*
 * Binds one list row's image views to their URLs, loads each image through CIM on a shared thread
 * pool, and keeps the returned bitmaps so they can be recycled when the row is reused. The setters
 * return this for chaining. setImgviews must run before loading because it sizes the bitmaps array
 * to match the views. A view's tag holds the URL whose bitmap it shows, and clearInitialBitmap
 * compares that tag with the bound URL to decide whether the view is stale. clearItemAllRes
 * releases the bitmaps and unbinds the URLs.
 */
package com.solrano.fleamarket.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.ImageUtil;
import com.solrano.fleamarketfs.R;

import java.util.concurrent.ExecutorService;

public class HomeListItemBean{
	    private Activity act;
	    private ImageView[] imgviews;
		/**
		 * urls[i] belongs to imgviews[i]; the two arrays are paired by index.
		 */
		private String[] urls;//对应ImageView的url
		private int maxItemImgWidth;//控件限制宽度
		private int maxItemImgHeight;
		/**
		 * One slot per image view, filled by the load callback; a slot is null until its image
		 * loads or after a reset.
		 */
		private Bitmap[] bitmaps;
		private ExecutorService pool;
		public int position;//标识绑定的list行数
		
		public HomeListItemBean(Activity _act){
			act = _act;
		}
		public HomeListItemBean setPool(ExecutorService _pool){
			pool = _pool;
			return this;
		}
		public HomeListItemBean setImgviews(ImageView[] _imgviews){
			imgviews  = _imgviews;
			// With null or empty views, bitmaps stays null.
			if(imgviews != null && imgviews.length > 0){
	        	bitmaps = new Bitmap[imgviews.length];
			}
			return this;
		}
		public HomeListItemBean setUrls(String[] _urls){
			urls = _urls;
			return this;
		}
		public HomeListItemBean setPosition(int _position){
			position = _position;
			return this;
		}
		public HomeListItemBean setItemMaxSize(int[] _maxItemSize){
			// Expects {width, height}; any other array keeps the previous limits, which start at
			// 0, and a 0 limit skips resizing in the load callback.
			if(_maxItemSize != null && _maxItemSize.length == 2){
				maxItemImgWidth = _maxItemSize[0];
				maxItemImgHeight = _maxItemSize[1];
			}
	        return this;
		}
		/**清除初始化图片和状态*/
		public HomeListItemBean clearInitialBitmap(){
			// Any exception, such as imgviews still being null before setImgviews, ends the scan
			// quietly and leaves the remaining views as they are.
			try{
				for(int i=0;i<imgviews.length;i++){
					ImageView imgview = imgviews[i];
					// A view is reset only if it has a tag and its image is stale: there is no URL
					// at that index, the tag differs from the URL now bound, or its slot holds no
					// live bitmap. For example, with 3 views and 2 URLs, index 2 is reset because
					// 2 > 1.
					if(imgview!=null&&imgview.getTag()!=null
							&&(urls==null||i>urls.length-1||(!imgview.getTag().toString().equals(urls[i]))
							|| bitmaps[i]==null||bitmaps[i].isRecycled())){
						if(bitmaps!=null&&bitmaps[i]!=null&&!bitmaps[i].isRecycled()){
							try{
								bitmaps[i].recycle();
								System.out.println("--回收图片--pos-"+position);
							}catch (Exception e) {
								e.printStackTrace();
							}catch (Error e) {
								e.printStackTrace();
							}
						}
						bitmaps[i] = null;
						imgview.setBackgroundColor(act.getResources().getColor(R.color.ace_default_pic_bg_color));
						imgview.setImageResource(R.drawable.default_show_pic);
						// Only the width goes back to the row limit; the height set by an earlier
						// load is kept.
						imgview.getLayoutParams().width = maxItemImgWidth;
					}
				}
			}catch(Exception ex){ex.printStackTrace();}
			return this;
		}
		/**
		 * Recycles every held bitmap and unbinds the URLs. The bitmaps array still points at the
		 * recycled bitmaps, which clearInitialBitmap treats as stale.
		 */
		public void clearItemAllRes(){
			recycleItemBitmap();
			urls = null;
			position = 0;
		}
		private void recycleItemBitmap(){
			if(bitmaps!=null&&bitmaps.length>0){
				for(int i =0;i<bitmaps.length;i++){
					try{
			            if(bitmaps[i] != null && !bitmaps[i].isRecycled()) {
			                bitmaps[i].recycle();//回收图片所占的内存
			                System.out.println("--回收图片--pos-"+position);
			            }
					}catch (Exception e) {
						e.printStackTrace();
					}catch (Error e) {
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Starts one asynchronous load per URL; an index with no matching view throws, and only
		 * that index is skipped.
		 */
		public void startLoadOneItem() {
			try{
				if (urls != null && urls.length > 0) {
					Log.i("startLoadOneImg",urls.length+"----urls.length");
					for (int i = 0; i < urls.length; i++) {
						try {
							Log.i("startLoadOneImg",urls[i]);
								startLoadOneImg(imgviews[i], urls[i],position, i);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}catch (Exception e) {
        		e.printStackTrace();
        	}catch (Error e) {
        		e.printStackTrace();
        	}
			
		}
		private void startLoadOneImg(final ImageView imgview, final String url,final int position,final int imgPos) {
			try{
				// A missing view or empty URL means no request is made for that slot.
				if(imgview==null||TextUtils.isEmpty(url)){
					Log.i("startLoadOneImg","is  null"+"  retun");
					return;
				}
				CIM.ImageManageListener l = new CIM.ImageManageListener() {
					@Override
					public void onCompleted(Bitmap m) {
						
						try{
							System.out.println("000  CIM.ImageManageListener   onCompleted : bitmap is null? "+m);
							if(m!=null){
								// A bitmap that is already recycled is treated like a failed load:
								// the tag is cleared and the slot is emptied.
								if(m.isRecycled()){
									imgview.setTag(null);
									if(bitmaps != null&&imgPos<bitmaps.length){
										bitmaps[imgPos] = null;
										System.out.println("---重置bitmaps--position-"+position+"-imgPos-"+imgPos+"--url"+url);
									}
									
									return ;
								}
								else{
									if(bitmaps != null&&imgPos<bitmaps.length){
										bitmaps[imgPos] = m;
										System.out.println("---重置bitmaps--position-"+position+"-imgPos-"+imgPos+"--url"+url);
									}
									// Without both limits, the image is set with the view's
									// existing layout params and no tag is written.
									if(maxItemImgWidth<=0||maxItemImgHeight<=0){
									}
									else{
										// ImageUtil supplies the display width, height and scale
										// type for the limits; the view is centred horizontally
										// and tagged with its URL.
										ZoomImageInfo info = ImageUtil.scaleImageWidth(m, maxItemImgWidth, maxItemImgHeight);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(info.width,info.height);
							        	params.gravity = Gravity.CENTER_HORIZONTAL;
							        	imgview.setLayoutParams(params);
							        	imgview.setScaleType(info.scale);
							        	imgview.setTag(url);
									}
									imgview.setImageBitmap(m);
									imgview.setBackgroundColor(act.getResources().getColor(android.R.color.transparent));
								}
							}
							else{
								imgview.setTag(null);
								if(bitmaps != null&&imgPos<bitmaps.length){
									bitmaps[imgPos] = null;
									System.out.println("---重置bitmaps--position-"+position+"-imgPos-"+imgPos+"--url"+url);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}catch (Error err) {
							err.printStackTrace();
						}
					}
				};
				// The result comes back only through the listener l.
				CIM.from(act).displayImage(act, null, url, 0, pool, position, l);
				System.out.println("---开启线程加载---position-"+position+"---imgpos--"+imgPos);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
