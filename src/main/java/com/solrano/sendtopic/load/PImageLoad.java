/*
 * Loads bitmaps for list rows on an ExecutorService that the caller supplies, either from local
 * paths or by downloading a URL to a file and decoding that file. Each LoadImage call builds a
 * LoadThread whose Handler belongs to the calling thread, so the listener's three-argument
 * onImageLoad runs there. Lock makes later workers wait on a monitor owned by this instance and
 * turns on the position window set by SetLoadLimit. UnLock wakes the workers, and Restore turns
 * the window off again. Downloaded files are remembered per URL, so a repeat request decodes the
 * saved file instead of downloading it again.
 */
package com.solrano.sendtopic.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.solrano.sendtopic.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class PImageLoad {
	private final Object lock = new Object() ;			// 线程锁，用于暂停线程
	private boolean IsAllowLoad = true ;				// 是否允许加载图片，Lock后为FALSE，UNLOCK为True
	private boolean IsFirstLoad = true ;				// 是否为第一次加载lock
	
	private String SavePath="" ;					//设置图片缓存位置
	
	private int StartLoadLimit = 0 ;			//加载限制开始位置
	private int StopLoadLimit = 0 ;			//加载限制结束位置
	
	private final HashMap<String, SoftReference<Drawable>> imageCache;

	/**
	 * Maps a remote URL to the local file it was saved to. An entry is added only after a download
	 * and decode succeed.
	 */
	private final HashMap<String,String> httpImageUrlCache;
	public interface OnImageLoadListener {
		public void onImageLoad(ImageView imageView, Integer position, Bitmap bitmap);

		public void onImageLoad(Integer position, Bitmap bitmap);

		public void onImageLoad(Integer position, Bitmap bitmap, boolean fromMailContanct);
		
		public void onError(Integer position);
	}
	
	public PImageLoad(String SavePath) {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		httpImageUrlCache= new HashMap<String,String>();
		this.SavePath=SavePath;
	}
	
	public void SetLoadLimit(int start ,int end){
		
		if(start <= end){
			StartLoadLimit = start;
			StopLoadLimit = end;
		}
	}

	/** 
	 * <p>
	 * 重置加载功能状态
	 * </p>
	 */
	public void Restore(){
		IsAllowLoad = true;
		IsFirstLoad = true;
	}
	
	public void Lock(){
		IsAllowLoad = false;
		IsFirstLoad = false;
	}
	
	public void UnLock(){
		IsAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();			//唤醒全部线程
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageView
	 * @param position
	 * @param activitykey
	 * @param imageUrl
	 * @param listener
	 * @param width
	 * @param height
	 * @param pool
	 * @param ischeck 是否为网络图片
	 */
	public void LoadImage(final ImageView imageView, final int position, final String activitykey,
			final String imageUrl, final OnImageLoadListener listener, final int width, final int height,
			ExecutorService pool,boolean ischeck) {
			// The LoadThread is built here, on the caller's thread, which binds its Handler to
			// this thread's Looper. The pool then runs its run method.
			LoadThread athread = new LoadThread(imageView, position, activitykey, imageUrl, listener, width, height,ischeck);
			athread.setDaemon(true);//设置为守护线程
			pool.submit(athread);

	}
	/**
	 * 获取本地图片
	 * @param activitykey
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap getBitmap(String activitykey,String imageUrl,int width,int height)
	{
		return OOM_BitMapUtil.getBitmap(activitykey, imageUrl, width, height);
	}
	
	/**
	 * 下载网路图片
	 * @param activitykey
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @param savePath
	 * @return
	 */
	private Bitmap getBitmapFromHttp(String activitykey,String imageUrl,int width,int height,String savePath)
	{
		Bitmap b=null;
		// The file is decoded only when the download reports success; otherwise null is returned
		// and nothing is delivered.
		boolean flg=	OOM_BitMapUtil.DownLoadHttpImageAndSave(imageUrl,savePath);
		if(flg)
		{
			b=OOM_BitMapUtil.getBitmap(activitykey, savePath, width, height);
		}
		return b;
	}
	
	public class LoadThread extends Thread {
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				// Only the three-argument onImageLoad is called. msg.obj holds the non-null bitmap
				// that run sent.
				mListener.onImageLoad(imageView,mPosition, (Bitmap)msg.obj);

			}
		};
		public String mImageUrl;
		public Integer mPosition;
		public OnImageLoadListener mListener;
		public Integer mWidth;
		public Integer mheight;
		public boolean ishttp;
		public String ActiviyKey;
		ImageView imageView;
		public LoadThread(ImageView imageView,final int position,final String activitykey, final String imageUrl,
				final OnImageLoadListener listener, final int width, final int height,boolean ischeck) {
			this.mListener = listener;
			this.mImageUrl = imageUrl;
			this.mWidth = width;
			this.mPosition = position;
			this.mheight = height;
			this.ishttp=ischeck;
			this.ActiviyKey=activitykey;
			this.imageView=imageView;
		}

		@Override
		public void run() {

			// 检查线程锁，判断是否允许加载图片
			synchronized (lock) {
				
				// Waiting inside synchronized(lock) lets UnLock's notifyAll release every blocked
				// worker. An interrupt ends the wait silently.
				if (IsAllowLoad == false) {
					
					try {
						lock.wait();
					} catch (InterruptedException e) {
						
					}
				}
			}

			// 判断位置在设置的显示范围内，不是第一次加载图片才判断。
			if (IsAllowLoad && (IsFirstLoad ||(mPosition <= StopLoadLimit && mPosition >= StartLoadLimit))) {
				// IsAllowLoad is checked again here, so a worker that wakes while still locked
				// loads nothing. Before the first Lock, every position loads. After it, only
				// positions from StartLoadLimit to StopLoadLimit load; a window of 3..9, for
				// example, skips position 12.
				Log.w("loadthread:", "load image   mImageUrl....."+mImageUrl);
				Bitmap b=null;
				if(ishttp)
				{
					String path;
					synchronized (httpImageUrlCache) {
						path=httpImageUrlCache.get(mImageUrl);
					}
					// A remembered path is used only if that file still exists; otherwise the URL
					// is downloaded again to a new file.
					if(!TextUtils.isEmpty(path) && FileUtil.isExists(path))
					{
					 b=	getBitmap(ActiviyKey,path,mWidth,mheight);
					}
					else
					{
						// Combining the timestamp with the worker's thread id keeps downloads
						// running at the same time on different threads from using the same file
						// name.
						String savePath=FileUtil.getSDCardRoot()+"solrano/fleamarket/httpimg"+File.separator+System.currentTimeMillis()+"_"+Thread.currentThread().getId()+".png";
						Log.e("loadthread:", "load http image saveUrl....."+savePath);
					 b=	getBitmapFromHttp(ActiviyKey,mImageUrl,mWidth,mheight,savePath);
					 if(b!=null)
					 {
						synchronized (httpImageUrlCache) {
							httpImageUrlCache.put(mImageUrl, savePath);
						}
					 }
					}
				}
				else
				{
					b=	getBitmap(ActiviyKey,mImageUrl,mWidth,mheight);
				}
				
				// A failed load sends nothing, so the listener gets no call for that position.
				if( b!=null)
				{
					Message msg = new Message();
					msg.obj =b;
					handler.sendMessage(msg);	
				}
					
			}
		}
	}
}
