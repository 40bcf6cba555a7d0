/*
 * Loads gallery images into BaseImageView widgets on background thread pools, and separately
 * pre-downloads images into an on-disk cache. displayImage tags a view with its URL, clears it and
 * queues a loadthread. The loadthread waits while loading is locked, checks a position window, and
 * then loaderImg decodes through photomemoryout_BitMapUtil, posts the bitmap to the UI thread and
 * calls the listener. preloadImageFromWWW queues a preloadthread that downloads to a path from
 * urlToFilePath, warms the memory cache and notifies a handler. The lock flags and the window live
 * on the single instance handed out by from().
 */
package com.solrano.lexungallery.downdloadutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.adapter.DetailGalleryAdapter;
import com.solrano.lexungallery.constants.GalleryConstants;
import com.solrano.lexungallery.customerview.BaseImageView;
import com.solrano.lexungallery.util.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageManager2 {
	private static ImageManager2 imageManager;
	/**
	 * While IsAllowLoad is false, queued loadthreads block on lock until UnLock. While IsFirstLoad
	 * is true, the position window is ignored. Both are volatile because the UI thread writes them
	 * and pool threads read them.
	 */
	private volatile boolean IsAllowLoad=true;
	private volatile boolean IsFirstLoad=true;
	private final Object lock = new Object();
	
	/**
	 * Inclusive window of positions that may load once IsFirstLoad is false.
	 */
	private int StartLoadLimit=0;
	private int StopLoadLimit=0;
	private static ExecutorService pool;
	private ImageManager2(Context context) {
		// The queue has no bound, so tasks wait in line instead of being rejected while the pool
		// runs.
		pool = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
				  new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Creates the instance on the first call and makes sure the cache directory exists on every
     * call. Any exception is printed, and the current instance, possibly null, is returned.
     */
    public static ImageManager2 from(Context context) {
    	try {
    		if (imageManager == null) {
                imageManager = new ImageManager2(context.getApplicationContext());
            }
            File f = new File(GalleryConstants.Path.GALLERY_IMG_CACHE_PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return imageManager;
    }
    /**
     * A pair with start greater than stop is ignored and the old window stays. For example, (5,2)
     * changes nothing, while (2,5) lets positions 2 to 5 load.
     */
    public void SetLoadLimit(int startlimit,int stoplimit){
    	if(startlimit<=stoplimit){
    		StartLoadLimit=startlimit;
    		StopLoadLimit=stoplimit;
    	}
    }
    public Bitmap getBitmapFromCache(String url) {
        if (url != null && url.length() > 0) {
        	return photomemoryout_BitMapUtil.getBitmap(url);
        }
        return null;
    }
    /**
     * Lock clears both flags, so after UnLock the window still applies until Restore sets
     * IsFirstLoad again.
     */
    public void Lock(){
    	IsAllowLoad=false;
    	IsFirstLoad=false;
    }
    public void Restore(){
    	IsAllowLoad=true;
    	IsFirstLoad=true;
    }
    /**
     * The flag is set under the monitor so that every thread waiting in loadthread.run wakes and
     * sees it.
     */
    public void UnLock(){
    	synchronized (lock) {
    		IsAllowLoad=true;
	            lock.notifyAll();
		}
    }
    /**
     * Nothing is queued when the view already carries this URL and its drawing cache yields a live
     * bitmap. The task is dropped if apool is null or shut down.
     */
    public void displayImage(Activity activity,BaseImageView imageView,String httpimgurl,int defaultImageResId, LoadImgFinishListener listener,int screenx,int screeny,ExecutorService apool,int position) {
    try {
    	if (imageView!=null&&httpimgurl != null&&!httpimgurl.equals("")) {
    		
    		Object currentUrl=imageView.getTag();
            if (currentUrl!=null && currentUrl.equals(httpimgurl)) {
            	// The drawing cache is enabled only long enough to check whether the view
            	// currently renders something.
            	imageView.setDrawingCacheEnabled(true);
    			Bitmap tempimg=imageView.getDrawingCache();
    			imageView.setDrawingCacheEnabled(false);
    			if(tempimg!=null && !tempimg.isRecycled()){
    				return;
    			}
            }else{
            	imageView.setImageResource(android.R.color.transparent);
            	 imageView.setTag(httpimgurl);
            }
           
                    // The placeholder is set as background only when none exists, and the image is
                    // cleared so that background shows.
                    if (defaultImageResId >= 0) {
                    	if(imageView.getBackground()==null)
                    		imageView.setBackgroundResource(defaultImageResId);
                    	imageView.setImageDrawable(null);
                    }
                    loadthread athread=new loadthread(activity,imageView, httpimgurl, defaultImageResId,listener,screenx,screeny,position);
                    athread.setDaemon(true);
                    if(apool!=null){
                    	if(!apool.isShutdown())
                    	apool.submit(athread);
                    }
                    Log.d("lx", "apool.submit(athread);");
    	}
	} catch (Exception e) {
		e.printStackTrace();
	}
    }
    /**
     * Uses the shared pool and queues only when the view's tag differs from the URL, so a second
     * call with the same URL does nothing. Position 0 means the window never applies.
     */
    public void displayImage(Activity activity,BaseImageView imageView,String httpimgurl,int defaultImageResId, LoadImgFinishListener listener,int screenx,int screeny) {
    try {
    	if (imageView!=null&&httpimgurl != null&&!httpimgurl.equals("")) {
    		Log.d("lx", "displayImage："+httpimgurl);
    		Object currentUrl=imageView.getTag();
            if (currentUrl==null || !currentUrl.equals(httpimgurl)) {
            	imageView.setImageResource(android.R.color.transparent);
            	imageView.setTag(httpimgurl);
                if (defaultImageResId >= 0) {
                	if(imageView.getBackground()==null)
                		imageView.setBackgroundResource(defaultImageResId);
                	imageView.setImageDrawable(null);
                }
                loadthread athread=new loadthread(activity,imageView, httpimgurl, defaultImageResId,listener,screenx,screeny,0);
                athread.setDaemon(true);
                //线程池不可用时重新创建
                if(pool==null||pool.isShutdown()||pool.isTerminated()){
                	// A recreated pool has four threads, while the constructor's pool has three.
                	pool = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
                			new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
                pool.submit(athread);
            }
    	}
	} catch (Exception e) {
		e.printStackTrace();
	}
    }
public class loadthread extends Thread{
	public Activity activity;
	 public ImageRef imageRef;
	 private int width;
	 private int height;
	 private int mPosition;
	 public boolean stopRuning=false;
	 public loadthread(Activity _activity,BaseImageView imageView,String httpimgurl,int defaultImageResId, LoadImgFinishListener listener,int screenx,int screeny,int position){
		 activity=_activity;
		 // A URL containing "http:" is cached under the path from urlToFilePath. Any other string
		 // serves as both url and local path.
		 if(httpimgurl.contains("http:")){
			 String localpath=urlToFilePath(httpimgurl);
			 imageRef=new ImageRef(true,imageView, httpimgurl, localpath, defaultImageResId,listener);
		 }else{
			 imageRef=new ImageRef(false,imageView, httpimgurl, httpimgurl, defaultImageResId,listener);
		 }
		 // Sizes of 128 or below keep ImageRef's 128 default. For example, screenx 100 leaves
		 // width 128, and 720 sets 720.
		 if(screenx>128)
			 imageRef.width=screenx;
		 if(screeny>128)
			 imageRef.height=screeny;
		 mPosition=position;
		 }
	 public void run(){
		 if(stopRuning)		return;
		 //加载被锁定时，等待UnLock唤醒
		 if(!IsAllowLoad){
			 Log.d("lx", "IsAllowLoad==false");
			 synchronized (lock) {
			 	 try {
		             // Rechecked under the lock so an UnLock between the outer check and the
		             // synchronized block cannot leave this thread waiting. An interrupt is
		             // swallowed and the load proceeds.
		             if(!IsAllowLoad)
		             lock.wait();
	             } catch (InterruptedException e) {
	             }
			 }
		 }
		
		// Position 0 or below always loads. For example, with window 3..8 and IsFirstLoad false,
		// position 5 loads, while 9 is dropped without a listener call.
		if (mPosition <= 0) {
			loaderImg(activity,imageRef,stopRuning);
		}else{
			 if(IsFirstLoad||(mPosition<=StopLoadLimit&&mPosition>=StartLoadLimit)){
				 loaderImg(activity,imageRef,stopRuning);
			}
		}
	 }
}

/**
 * Stores the decoded bitmap in imageRef and calls the listener on the calling worker thread, even
 * when the bitmap is null.
 */
public void loaderImg(Activity activity,ImageRef imageRef,boolean stopRuning){
	if(imageRef==null||stopRuning) return;
	Bitmap bitmap=photomemoryout_BitMapUtil.getBitmap(imageRef,stopRuning);
	if(stopRuning)		return;
	imageRef.bitmap=bitmap;
	if(activity!=null&&imageRef!=null&&imageRef.imageView!=null && imageRef.bitmap!=null){
			// setImageBitmap must run on the UI thread, so the listener may fire before the view
			// is updated.
			activity.runOnUiThread(new Runnable() {
		        public void run() {
		          imageRef.imageView.setImageBitmap(imageRef.bitmap);
		        }
		     });
	}
     if (imageRef.listener != null) {
          imageRef.listener.onLoadingComplete(imageRef);
     }
}
/**
 * Cache name is the MD5 of the URL plus the extension of its last path segment, if any; e.g.
 * ".../a.jpg" gives "<md5>.jpg". Returns null without an SD card or when the URL has no dot.
 */
public static String urlToFilePath(String httpImgUrl) {
    String filePath = null;
    String cache_direct_path = GalleryConstants.Path.GALLERY_IMG_CACHE_PATH;
    if (Tool.isExistSdcard() && cache_direct_path != null) {
        File directory = new File(cache_direct_path);
        if (directory.exists() || directory.mkdirs()) {
            int index = httpImgUrl.lastIndexOf('.');
            //地址没有后缀名时不生成本地文件路径
            if (index != -1) {
                StringBuilder s = new StringBuilder(cache_direct_path);
                s.append(File.separator).append(MD5.Md5(httpImgUrl)).append(index > httpImgUrl.lastIndexOf('/') ? httpImgUrl.substring(index) : "");
                filePath = s.toString();
            }
        }
    }
    return filePath;
}
/**
 * Reads IMG_CACHE_INDEX directly by URL and returns null when the map or the entry is absent.
 */
public Bitmap getBitmapByUrl(String httpUrl) {
    Map<String, Bitmap> IMG_CACHE_INDEX=photomemoryout_BitMapUtil.IMG_CACHE_INDEX;
    if (IMG_CACHE_INDEX != null) {
        return IMG_CACHE_INDEX.get(httpUrl);
    }
    return null;
}
/**
 * A null or empty URL, a null pool or a shut-down pool means nothing is queued.
 */
public void preloadImageFromWWW(String httpimgurl,int screenx,int screeny,ExecutorService apool,DetailGalleryAdapter.LoadHandler handler,int windowpos, int imgsize){
	try {
		 if (httpimgurl != null&&!httpimgurl.equals("")&&apool!=null) {      
			 Thread athread=new preloadthread(httpimgurl,screenx,screeny,handler,windowpos,imgsize);
			 athread.setDaemon(true);
			 if(!apool.isShutdown())
		     apool.submit(athread);
		 }
	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Downloads one image unless the file exists, caches it in memory unless it is a GIF, moves the
 * URL to the front of picMemoList, then sends message 1 with "position" to the handler.
 */
public class preloadthread extends Thread{
	private String url;
	 private int width;
	 private int height;
	 private int position;
	 private int filesize;
	 private String localpath;
	 private DetailGalleryAdapter.LoadHandler handler;
	 public preloadthread(String _url,int _width,int _height,DetailGalleryAdapter.LoadHandler _handler,int _position,int _imgsize){
		 url=_url;
		 width=_width;
		 height=_height;
		 // For a URL without "http:" or "https:" localpath stays null, so new File in run throws and
		 // the task only prints the error.
		 if(url.contains("http:")||url.contains("https:")){
			 localpath=urlToFilePath(url);
		 }
		 handler=_handler;
		 position=_position;
		 filesize=_imgsize;
	 }
	 public void run(){
		 try {
			 Log.d("preloadthread","url:"+url+" isrun...............");
			 File f = new File(localpath);
             if (!f.exists()) {   //如果本地图片已经存在的话就不用下载了
         		// The result is only logged, and decoding is still attempted afterwards.
         		int errortype=DownLoadHttpImageAndSave(url,localpath);
         		if(!Tool.isGifImg(url)){//gif不解析缓存
         			photomemoryout_BitMapUtil.getBitmapNew(url,localpath, filesize,width,height);//预加载的到的图片缓存到内存中						
	    		}
         		Log.d("preloadthread","图片预加载ok:"+url+"已经加载到内存中............");
         		// Keeps the list free of duplicates with the most recent entry first. An existing
         		// entry is removed and re-added at the front.
         		if(!PhotoDetilActivity.picMemoList.contains(url)){
   				 	PhotoDetilActivity.picMemoList.addFirst(url);
   			 	}else{
   			 		PhotoDetilActivity.picMemoList.remove(url);
   			 		PhotoDetilActivity.picMemoList.addFirst(url);
   			 	}
         		if(errortype==1){
         			Log.d("preloadthread", "图片预加载ok:"+url+" :loclapth:="+localpath);
         		}else if(errortype==2){
         			Log.d("preloadthread", "图片预加载:"+url+" :loclapth:="+localpath+":errortype="+errortype);
         		}
             }else{//如果图片已经存在的话
            	if(!Tool.isGifImg(url)){//gif不解析缓存
        			photomemoryout_BitMapUtil.getBitmapNew(url,localpath, filesize,width,height);//预加载的到的图片缓存到内存中						
	    			Log.d("preloadthread","图片预加载文件已经存在"+url+" :loclapth:="+localpath);

	    		}
          	}
			 if(handler!=null){
				 Message msg = handler.obtainMessage();
				 msg.what=1;
				 msg.getData().putInt("position", position);
				 handler.sendMessage(msg);
			 }
		} catch (Exception ex) {
			System.out.print(ex.toString());
		}
	 }
}
//根据URL下载文件并保存到savePath
//return 0:下载成功 -1：保存路径为空或文件未找到 -2：下载失败 -3下载失败，协议错误
//-4下载失败，读写错误  -5 其他原因下载失败
public static int DownLoadHttpImageAndSave(String httpurl,String savePath){
	int errortype=-1;
	if(savePath!=null){
		try{
    	 	File file = new File(savePath);
    	 	// The cache flush runs on its own thread so the download does not wait for it.
    	 	new Thread(new Runnable(){
				public void run(){
					photomemoryout_BitMapUtil.flushCache();//清理一次缓存
				}
			}).start();
        	URL url = new URL(httpurl);
     		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
     		// The connect timeout is 5000 ms.
     		conn.setConnectTimeout(5*1000);
   	 		conn.setRequestMethod("GET");
   	 		conn.setDoInput(true); 
  	 
     		//得到输入流
     		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
     			InputStream is =conn.getInputStream();
     			int filelen=0;
     			FileOutputStream fos = new FileOutputStream(file);
    	 	 	byte[] buffer = new byte[1024];
    	 	 	int len;
    	 	 	while( (len = is.read(buffer)) != -1){
    	 	 		fos.write(buffer, 0, len);
    	 	 		filelen+=len;
    	 	 	}
    	 	 	is.close();
    	 	 	fos.close();
    	 	 	errortype=0;
    	 	 	Log.d("lx","文件保存成功--"+savePath);
    	 	 	System.out.println("文件保存成功--"+savePath);
     		}else if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
     			System.out.println("文件没有找到---"+savePath);
     		}else{
     			System.out.println("文件没有保存成功---"+savePath);
     			errortype=-2;
     		}
     	}catch(ProtocolException e){
     		// The partial file is deleted so a later preload does not find it with exists() and
     		// skip the download.
     		File file = new File(savePath);
    	 	if (file.exists()) {
    	 		file.delete();
    	 	}
     		errortype=-3;
     		e.printStackTrace();
     		Log.d("lx","文件没有保存成功---"+savePath);
     		System.out.println("文件没有保存成功---"+savePath);
     	}catch (IOException e) {
     		File file = new File(savePath);
    	 	if (file.exists()) {
    	 		file.delete();
    	 	}
     		errortype=-4;
     		e.printStackTrace();
     		Log.d("lx","文件没有保存成功--"+savePath);
     		System.out.println("文件没有保存成功---"+savePath);
     	}catch (Exception e) {
     		File file = new File(savePath);
    	 	if (file.exists()) {
    	 		file.delete();
    	 	}
    	 	errortype=-5;
     		e.printStackTrace();
     		Log.d("lx","文件没有保存成功--"+savePath);
     		System.out.println("文件没有保存成功---"+savePath);
     	}
	}
return errortype;
}
}
