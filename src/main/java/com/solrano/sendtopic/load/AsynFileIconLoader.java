/*
 * Loads file icons and thumbnails on worker threads and puts them into row views, using a cache of
 * soft references keyed by path. loadDrawable shows a cached ApkInfo or Bitmap at once. Otherwise
 * it makes a Handler on the calling thread and submits a LoadThread to a static three-thread pool.
 * That thread runs the caller's LoadCallBack and sends the result to the Handler for display. Lock
 * pauses new workers, and UnLock wakes them with a load window around the visible rows. The cache,
 * pool, flags and window are static and shared by every instance; only pos belongs to an instance.
 */
package com.solrano.sendtopic.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AsynFileIconLoader {
	 /**
	  * 异步加载图片	
	  */
	 
    public static ExecutorService pool;  //线程池  
    /**
     * The values are SoftReferences, so the garbage collector may clear them; loadDrawable then
     * treats the entry as missing and loads it again. Apk entries hold an ApkInfo, all other
     * entries a Bitmap.
     */
    private static HashMap<String, SoftReference<Object>> imageCache;	//用map 进行缓存已加载过的图片	
    private static HashMap<String, ImageView> imageViews;	//用map 记录图片地址对应的ImageView	
    static String TAG="loadImg";
    /**
     * While this is false, workers that start running wait on lock until UnLock. While IsFirstLoad
     * is true, workers ignore the load window.
     */
    private static boolean IsAllowLoad = true ;			//是否允许加载图片，Lock后为FALSE，UNLOCK为True
    private static boolean IsFirstLoad = true ;			//是否为第一次加载
    private final static Object lock = new Object();	//线程锁，用于暂停线程
    
    private static int StartLoadLimit = 0 ;			//加载限制开始位置
    private static int StopLoadLimit = 10 ;			//加载限制结束位置
    
    public interface LoadCallBack
    {
    	public  Object load(String imageUrl);
    }
    
    /**
     * 构造函数，初始化ImageCache
     */
	public AsynFileIconLoader() {			
		
		// Both maps are created together, on the first construction only, so later instances share
		// them.
		if (imageCache==null) {
			imageCache = new HashMap<String, SoftReference<Object>>();
			imageViews = new HashMap<String, ImageView>();
		}
	}
	/**
	 * Workers read this field at the moment they run, not a copy taken when the task was
	 * submitted.
	 */
	int pos=0;
	
	
	/**
	 * 加载图片url
	 * @param imageUrl
	 * @return
	 */
	  public  Bitmap  loadDrawable(final TextView title,final ImageView icon,
			  													final TextView icon_tag,
		  													   final  String imageUrl,
		  													   LoadCallBack load,
		  													   final FileCategory type,
		  													   final String filename	) {
		  

		  SoftReference<Object> softReference;
		  synchronized (imageCache) {
			  softReference = imageCache.get( imageUrl );
		  }
		  if(softReference != null)
		  {
		  	Log.v(TAG,"AsynFileIconLoader:  在缓存中");
			Object bitmap = softReference.get();
			if(bitmap!=null)
			{
				// Cache hits are cast by type: Apk expects an ApkInfo, and every other type a
				// Bitmap. An ApkInfo without an icon falls back to the generic apk image, with the
				// file name as the title.
				if(type==FileCategory.Apk)
				{
					ApkInfo info=((ApkInfo)bitmap);
					if(info!=null && info.icon!=null)
					{
						icon.setImageDrawable(info.icon);
						if(info.appName!=null)
						{
							if( title!=null )title.setText(info.appName);
						}
						else
						{
							if( title!=null )title.setText(filename);
						}
					}
					else
					{
						if( title!=null )title.setText(filename);
						icon.setImageResource(R.drawable.format_ico128_apk_img);
					}
					setIconTag(icon_tag,View.GONE,null);
					return null;
				}
				else
				{
					Bitmap bm=(  (Bitmap)bitmap  );
					// A recycled bitmap is not shown, and control falls through to a fresh load.
					// For types other than Music, Video and Picture, a live cached bitmap is
					// returned without touching the views.
					if(!bm.isRecycled())
					{
					if(type==FileCategory.Music||type==FileCategory.Video)
					{
						icon.setImageBitmap(bm);
						setIconTag(icon_tag,View.GONE,null);
					}
					else if(type==FileCategory.Picture)
					{
						icon.setImageBitmap(bm);
					}
					return null;
					}
				}
			}
		  }
		  Log.v(TAG,"AsynFileIconLoader:  not   在缓存中...");
			//如果图片不在缓存中，则存地址，然后开线程去本地加载图片
			
			if(!imageViews.containsKey(imageUrl))
			 {
				imageViews.put(imageUrl, icon);
			 }
			//通过myHandler发消息		
			final Handler handler = new Handler() {	
				public void handleMessage(Message message){					
					// If the icon's tag is the Integer 0, the result is dropped; any other tag, or
					// no tag, lets the update through.
					Integer flg=(Integer)icon.getTag();
					if(flg!=null&&flg==0)
					return ;
					if(type==FileCategory.Apk)
					{
						
						ApkInfo info=((ApkInfo)message.obj);
						if(info!=null && info.icon!=null)
						{
							icon.setImageDrawable(info.icon);
							if(info.appName!=null)
							{
								if( title!=null )title.setText(info.appName);
								Log.e("ApkInfo",info.appName);
								
							}
							else
							{
								if( title!=null )title.setText(filename);
								Log.e("ApkInfo  null","title.setText( filename )"+filename);
							}
						}
						else
						{
							if( title!=null )title.setText(filename);
							icon.setImageResource(R.drawable.format_ico128_apk_img);
						}
						setIconTag(icon_tag,View.GONE,null);
					}
					else
					{
						Bitmap bm=(Bitmap)message.obj;
						// With no bitmap, Music and Video show a placeholder for their type and
						// make icon_tag visible, showing the file type taken from the path.
						// Picture shows only its placeholder.
						if(type==FileCategory.Music)
						{
							if(bm!=null){
							icon.setImageBitmap(bm);
							setIconTag(icon_tag,View.GONE,null);
							}
							else
							{
								icon.setImageResource(R.drawable.format_ico128_music_img);
								setIconTag(icon_tag,View.VISIBLE,Util.getFiletypeByUrl(imageUrl) );
							}
						}
						else if(type==FileCategory.Video)
						{
							if(bm!=null)
							{
								icon.setImageBitmap(bm);
								setIconTag(icon_tag,View.GONE,null);
							}
							else
							{
								icon.setImageResource(R.drawable.format_ico128_video_img);
								
								setIconTag(icon_tag,View.VISIBLE,Util.getFiletypeByUrl(imageUrl));
							}
						}
						else if(type==FileCategory.Picture)
						{
							if(bm!=null)
							{
								icon.setImageBitmap(bm);
							}
							else
							{
								icon.setImageResource(R.drawable.format_ico128_picture_img);
							}
						}
					}
				}
				};	
				
			//新建任务交给线程池加载图片
			Runnable run=new LoadThread(pos,load,imageUrl,handler);
				// The pool is created on first use and created again after a shutdown, so loads
				// submitted after shutdownAndAwaitTermination still run.
				if(pool == null || pool.isShutdown() || pool.isTerminated())
				{
					pool = Executors.newFixedThreadPool(3);
				}

				pool.submit(run);
			return null;
		   }

			
	/**
	 * 从网络加载图片
	 * @param imageUrl
	 * @return
	 */
	 public  Bitmap loadImageFromNet(String imageUrl) {
		 InputStream is = null;
		try {
			is = (InputStream) new URL(imageUrl).getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		 return BitmapFactory.decodeStream(is);
	}

	 /**
	  * 从本地加载图片
	  * @param imageUrl
	  * @return
	  */
	 public  Bitmap loadImageFromLocal(String imageUrl) {
		 
		 return  BitmapFactory.decodeFile(imageUrl);
	}
	 
	 class LoadThread implements Runnable {
		 int position=0;
		 LoadCallBack load;
		 String imageUrl;
		 Handler handler;
		 public LoadThread(int position,LoadCallBack load,String imageUrl,Handler handler) {
			 this.position=position;
			 this.load=load;
			 this.imageUrl=imageUrl;
			 this.handler=handler;
		}
		public void run() {
			Log.v(TAG,pos+" , 进线程Run函数");
			  //如果没有被允许加载，进入等待状态。
			  if (IsAllowLoad==false) {
					
					// Blocks until UnLock calls notifyAll. An interrupt ends the wait; it is
					// printed and the work goes on.
					synchronized ( lock ) {
						try {
							lock.wait() ;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			//判断位置在设置的显示范围内，不是第一次加载图片才判断。
			if (pos <= 0 || IsFirstLoad == true || (pos >= StartLoadLimit && pos <= StopLoadLimit)) {
				
				// Reached when pos is zero or below, before the first Lock, or when pos lies
				// inside the window. For example, with a window of 0..19 and pos 25, nothing is
				// loaded, cached or sent.
				Object bitmap= load.load(imageUrl);
				synchronized (imageCache) {
					// Null results are cached too. Their reference returns null, so the next
					// loadDrawable for that path loads again.
					imageCache.put(imageUrl, new SoftReference<Object>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);			
			}
			// This is posted after the result message on the same handler, so the path leaves
			// imageViews only after the view update. It is also posted when the load was skipped.
			handler.post(new Runnable() {
				public void run() {
					imageViews.remove(imageUrl);
				}
			});
			Log.v(TAG,"线程执行,pos = "+pos+",IsAllowLoad="+IsAllowLoad);
		}
	}
	 
	 public void setIconTag(TextView icon_tag,int visibility,String str)
	 {
		 if(icon_tag!=null)
			{
				icon_tag.setVisibility(visibility);
				if(!TextUtils.isEmpty(str))
					icon_tag.setText(str);
			}
	 }
	 
	 
	 /**
	  * Stops the pool from taking tasks and gives running ones one second, then interrupts them.
	  * If the wait itself is interrupted, it forces shutdown and sets the thread's interrupt flag
	  * again.
	  */
	 public static void shutdownAndAwaitTermination(ExecutorService pool) {  
		 if(pool!=null)
		 {
			 pool.shutdown();
			 try {  
				 if (!pool.awaitTermination(1, TimeUnit.SECONDS)) {  
					 pool.shutdownNow(); 
				 }  
			 } catch (InterruptedException e) {  
				 pool.shutdownNow();  
				 Thread.currentThread().interrupt();  
			 } 
		 }
	 }  
	 
	 
	 public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}


	/**
	 * <p>
	 * 设置加载限制
	 * </p>
	 * <p>
	 * 设置只加载可见项范围内的图片
	 * </p>
	 * 
	 * @param start 开始加载位置
	 * @param end 结束加载位置
	 */
	public static void  SetLoadLimit( int start, int end ) {
		// Ignored when start is greater than end, which keeps the previous window.
		if (start <= end) {
			StartLoadLimit = start ;
			StopLoadLimit = end ;
		}
	}
	
	
	/** 
	 * <p>
	 * 锁定加载功能 
	 * </p>
	 * <p>
	 * 注意：使用该方法时，请确认在合适的时候Unlock()
	 * </p>
	 */
	public static void Lock() {
		Log.v(TAG,"Lock -- ");
		// Also clears IsFirstLoad, so the load window applies from now on, until Restore.
		IsAllowLoad = false ;
		IsFirstLoad = false ;
	}
	
	/** 
	 * <p>
	 * 重置加载功能状态 
	 * </p>
	 */
	public static void Restore() {
		IsAllowLoad = true ;
		IsFirstLoad = true ;
	}


	/** 
	 * <p>
	 * 解除锁定的加载图片功能. 
	 * </p>
	 * <p>
	 * 注意：此为图片加载功能的重要一步，请确认您在最正确的时候调用本方法
	 * </p>
	 * @param listView ListView组件
	 * @return void
	 */
	public static void UnLock( ListView listview ) {
		IsAllowLoad = true ;
		int start = listview.getFirstVisiblePosition() ;
		int end = listview.getLastVisiblePosition() ;
		// The window reaches 30 rows past each visible edge and is clamped to the adapter. For
		// example, with rows 5..12 visible and 20 items, it becomes 0..19. With an empty adapter,
		// end becomes -1 and SetLoadLimit keeps the old window.
		start = start - 30 ; 
		end = end + 30 ;
		if (start<0) {
			start = 0 ;
		}
		if (end >= listview.getAdapter().getCount()) {
			end = listview.getAdapter().getCount()-1 ;
		}
		SetLoadLimit( start , end) ;
		Log.v(TAG,"Unlock :  limitStart="+start+" , limitEnd="+end);
		// notifyAll must hold the same monitor that the workers wait on.
		synchronized ( lock ) {
			lock.notifyAll() ;  //唤醒全部线程
		}
	}

}
