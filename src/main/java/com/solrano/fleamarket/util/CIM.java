/*
 * Loads images for ImageViews in lists on a caller-supplied thread pool. from() sets up the shared
 * singleton, reads the device size for decoding and creates the cache folder. displayImage tags
 * the view with the URL and submits a MyThread, which waits while loading is locked by Lock, and
 * after the first Lock drops positive positions outside the window set by UnLock.
 * StartLoadImageTask then uses a file under storePath if present, downloads it when external
 * storage exists, or otherwise decodes from the network into a static in-memory LRU made of
 * keylist and bitmaplist. Results are posted to the UI thread and applied only if the view's tag
 * still equals the URL.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrano.common.image.OOM_BitMapUtil;
import com.solrano.common.utils.Util;
import com.solrano.fleamarket.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

 public class CIM{
	 
	/**
	 * Set by from(); the singleton holds the application context, never the activity passed in.
	 */
	private static BaseApplication myapp;
	private static CIM imageManager = null;

	private static String TAG = "ImageManage" ;
	// 根路径
	public static String rootPath = null;
	// 存储路径
	public static String storePath ;
	

    //键值队列
    public static LinkedList<String> keylist = new LinkedList<String>();
    
    //位图对象
    public static Map<String, Bitmap> bitmaplist = new HashMap<String, Bitmap>();
    
    /**
     * 定义两个static对象，用来表示ImageView的最大显示范围
     * 在取得实例的时候，给这两个对象赋值
     * 用于计算图片的采样率
     */
	public static int maxwidth = 0; //图片的分辨率
	/**
	 * Both stay 0 until from() reads the device info. They are captured per request and passed as
	 * decode bounds to OOM_BitMapUtil.getBitmap.
	 */
	public static int maxheight = 0;

	/**
	 * Written on the UI thread and read by pool threads, hence volatile.
	 */
	private volatile boolean IsAllowLoad = true; //是否允许加载
	/**
	 * While true, every position loads regardless of the window. Lock clears it and Restore sets
	 * it again.
	 */
	private boolean IsFirstLoad = true;
	
	/**
	 * Monitor that pool threads wait on while loading is locked; UnLock wakes all of them.
	 */
	private final Object lock = new Object();

	/**
	 * Inclusive range of list positions that load once IsFirstLoad is false; the default is 0 to
	 * 10.
	 */
	private int StartLoadLimit = 0; //限制开始加载pos
	private int StopLoadLimit = 10 ; //限制结束加载pos
	
	/**
	 * 回调接口
	 */
	public interface ImageManageListener
	{
		void onCompleted(Bitmap bitmap);
	}
	

	/**
	 * 构造器
	 */
	private CIM(Context context) {
		
				
	}
	
	/**
	 * 获取imagemamanager实例
	 * @param context 上下文
	 * @return ImageManager对象实例
	 */
	public static CIM from( Context context) {
		// Exceptions here are only printed. A failure on first use can return null, and a later
		// failure can leave the cache folder uncreated.
		try
		{
			// The device size is read once; if either value is 0 it is read again on the next
			// call.
			if(maxwidth==0||maxheight==0) 
			{
				int[] params = SystemUtil.getDeviceInfo(context);
				maxwidth = params[0] ;
				maxheight = params[1] ;
			}

			if(myapp==null) myapp=(BaseApplication)context.getApplicationContext() ;
			if(imageManager == null)
			{
				imageManager = new CIM(myapp);
			}

			// An empty storePath is built once and then kept for every later call.
			if ( TextUtils.isEmpty(storePath)) {
				storePath = SystemUtil.getSolranoBasePath( context ) + "/solrano/fleamarket/.cache";
			}

			File f = new File( storePath );
			if ( !f.exists())
			{
				f.mkdirs();
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return imageManager;
	}
	
	public void SetLoadLimit(int startLoadLimit,int stopLoadLimit)
	{
		// A reversed range is ignored and the previous window stays.
		if(startLoadLimit<=stopLoadLimit)
		{
			StartLoadLimit = startLoadLimit ;
			StopLoadLimit = stopLoadLimit ;
		}
	}

	public void Lock()
	{
		Log.v(TAG,"Lock -- ");
		// Requests that reach run() after this block until UnLock. Clearing IsFirstLoad makes the
		// window apply from now on.
		IsAllowLoad = false ;
		IsFirstLoad = false ;
	}
	
	public void Restore()
	{
		IsAllowLoad = true ;
		IsFirstLoad = true ;
	}
	
	public void UnLock(ListView listview)
	{
		IsAllowLoad = true ;
		int start = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		// Example: visible rows 40 to 49 of 100 give a window of 10 to 79. Visible rows 0 to 5 of
		// 20 give -30, clamped to 0, and 35, clamped to 19.
		start = start - 30 ;
		end = end + 30 ;
		if(start < 0)
		{
			start = 0 ;
		}
		if(end >= listview.getAdapter().getCount())
		{
			end = listview.getAdapter().getCount() -1 ;
		}

		SetLoadLimit(start,end);
		Log.v(TAG , "Unlock :  limitStart=" +  start + " , limitEnd=" + end);
		
		// notifyAll must run under the same monitor the waiters use.
		synchronized(lock){// 唤醒等待加载的线程
		  lock.notifyAll();
		}

	}
	
	
	 /** 
	  * 清除临时变量, 主要是一些位图缓存
	  * 页面destroy时调用、以便及时回收一些内存
	  */
	public void destroy(String _actkey)
	{

		// The memory cache is always cleared. The per-activity cache is cleared only when
		// external storage exists.
		//清楚缓存纪录
		clearTempCache();
		if(hasSdcard()){
			//清除activity_bitmaplist的对应纪录
			OOM_BitMapUtil.clearOneActivityCache(_actkey);			
		}
	}

	/**
	 * 显示图片
	 * @param context 上下文
	 * @param imageView 显示图片的控件
	 * @param url 图片的地址
	 * @param defaultImageResid 默认图片
	 * @param apool 执行加载的线程池
	 * @param position 列表中的位置
	 */
	public void displayImage(Context context, ImageView imageView, String url, int defaultImageResid,ExecutorService apool,int position) {
		displayImage(context, imageView, url, defaultImageResid, apool, position,null );
	}

	/**
	 * 显示图片
	 * @param context 上下文
	 * @param imageView 显示图片的控件
	 * @param url 图片的地址
	 * @param defaultImageResid 默认图片
	 * @param apool 执行加载的线程池
	 * @param position 列表中的位置
	 * @param listener 加载完成回调
	 */
	public void displayImage(Context context, ImageView imageView, String url, int defaultImageResid,ExecutorService apool,int position , ImageManageListener listener) {
		// A null or empty URL does nothing: no default image is set and the listener is not
		// called.
		if (url == null || url.equals("")) {
			return ;
		}

		if(imageView != null){
			
			// The tag is not cleared after a load, so a repeat call with the same URL and view
			// also returns here. The listener of that call never fires.
			if (imageView.getTag() != null && imageView.getTag().equals(url)) {
				Log.v(TAG , position + "" + " . TAG已经设置,图片正在读取.,tag="+url);
				return;
			}
			
			try {
				// The tag is set before submitting so that showImage can tell when the view has
				// been rebound to another URL. The default image is used only for ids above 0.
				imageView.setImageResource(android.R.color.transparent);
				imageView.setTag(url);
				if(defaultImageResid > 0)
				{
					imageView.setImageResource(defaultImageResid);
				}

			} catch (Exception e ){
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace() ;
			}

		}

		// The context must be an Activity; otherwise the cast throws out of displayImage before
		// anything is submitted.
		final Activity act = (Activity)context ;
		MyThread mythread = new MyThread(imageView,url,act,position,maxwidth,maxheight ,listener);
		mythread.setDaemon(true);
		// A shut-down pool drops the request silently. The view keeps its default image and the
		// listener is not called.
		if(!apool.isShutdown())
		{
			apool.submit(mythread) ;
		}

	}
	
	
	/**
	 * Holds one request's view, URL, position and decode bounds as captured at submit time. The
	 * pool calls its run() on its own threads.
	 */
	public class MyThread extends Thread {

		private String httpurl ;
		private ImageView imageview ;
		private int pos ;
		private int width;
		private int height ;
		private Activity act ;
		private ImageManageListener listener ;
		
		public MyThread(ImageView _imageview ,String _httpurl ,Activity _act,int _pos,int _width, int _height , ImageManageListener _listener)
		{
			width = _width ;
			height = _height ;
			httpurl = _httpurl ;
			imageview = _imageview ;
			pos = _pos;
			act = _act ;
			listener = _listener ;
		}

		@Override
		public void run() {
			Log.v(TAG , pos + " , 进线程Run函数");

			// IsAllowLoad is checked again under the lock, so an UnLock between this check and
			// wait() is not missed.
			if(!IsAllowLoad)
			{
				
				synchronized(lock){// 同步锁锁住
					  try {
						// An interrupt ends the wait early, and the load then goes on even if
						// loading is still locked.
						if(!IsAllowLoad) lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Position 0 or below always loads, whatever the window.
			if(pos<=0)
			{
				new StartLoadImageTask(listener , imageview, httpurl, act,pos ).startTask() ;
			} 
			else {
				if(IsFirstLoad)
				{
					new StartLoadImageTask(listener , imageview, httpurl, act,pos ).startTask() ;
				}
				else if(pos < StartLoadLimit || pos > StopLoadLimit)
				{

				}
				else
				{
					new StartLoadImageTask(listener , imageview, httpurl, act,pos ).startTask() ;
				}
			}
			Log.v(TAG ,"线程执行,pos = " + pos + ",IsAllowLoad=" + IsAllowLoad);

		}

	}

	

	/**
	 * 异步执行任务来获取保存本地 和 显示图片
	 */
	public class StartLoadImageTask
	{
	  private ImageView imageview ;
	  private String httpurl ; //网络地址
	  private String localurl ; //本地存储地址
	  private int pos ;
	  private Activity act ;
	  private ImageManageListener listener ;
	  private String actkey ;
	  
	  public StartLoadImageTask(ImageManageListener _listener,ImageView _imageview, String _httpurl, Activity _act,int _pos)
	  {
		listener = _listener ;
		imageview = _imageview; 
		httpurl = _httpurl ;
		pos = _pos ;
		act = _act ;
		//根据activity的toString()函数区别一个activity的独特性
		actkey = act.toString() ;
		Log.v(TAG, pos + " 进入StartLoadImageTask,图片地址: " + _httpurl);
	  }
	  
	  public void startTask()
	  { 
		  Log.v(TAG, "载入图片,pos="+pos );
		  // The same URL always maps to the same file under storePath, so a file saved by an
		  // earlier download is reused.
		  String filename = SystemUtil.httpUrlToFilename(httpurl) ;
		  File file = new File(storePath,filename) ;
		  localurl = file.getAbsolutePath() ;
		  
		  if(file.exists()){
			  Log.v(TAG, "图片已经存在本地,pos="+pos + ", url="+localurl );
			  // Decoding is keyed by actkey so that destroy(actkey) can release this activity's
			  // entries through OOM_BitMapUtil.
			  Bitmap bitmap = OOM_BitMapUtil.getBitmap(actkey, localurl, maxwidth, maxheight);
			  showImage(bitmap);
		  }else {
			  Log.v(TAG, "本地没有,下载图片,pos="+pos + ", url="+httpurl );
			  requestNet();
		  }
	  }
	  
	  private void requestNet()
	  {
		  
		  // If the download fails, nothing is shown and the listener is not called.
		  if (hasSdcard() ) {
			  //如果有SDcard的话,下载图片到本地
			  boolean isdown = downImage() ;
			  if ( isdown ) {
				  Bitmap bitmap = OOM_BitMapUtil.getBitmap(actkey, localurl, maxwidth, maxheight);
				  showImage(bitmap);
			  }
		  }
		  else {
			  Log.v(TAG, "没有sdcard");
			  // The full local path serves only as the cache key on this branch; nothing is
			  // written to disk.
			  String filename = localurl ;
			  // Without external storage, the cache is an in-memory LRU. keylist holds the order,
			  // newest first, and removeLast evicts from its tail. These shared static collections
			  // are guarded by the keylist monitor, and network loads run outside it.
			  boolean listed;
			  Bitmap cached = null;
			  synchronized (keylist) {
				  listed = keylist.contains(filename);
				  if(listed && bitmaplist.get(filename)!=null && ! bitmaplist.get(filename).isRecycled())
				  {
					  cached = bitmaplist.get(filename);
				  }
			  }
			  if(listed)
			  {
				  //缓存列表里面有
				  if(cached != null)
				  {
					  //如果bitmap 不为null的时候
					  showImage(cached) ;
					  //重新队到顶部,以延长GC寿命
					  synchronized (keylist) {
					  // remove returns false if another thread evicted the key meanwhile, and then
					  // it is not re-added.
					  if(keylist.remove(filename))
					  {
						  //如果成功移除的话...则表明列表中存在该url
						  keylist.addFirst(filename);
					  }					  
					  }
				  }
				  else {
					  //无效的bitmap 不在本地缓存列表
					  Bitmap bitmap = loadBitmapOnNet();
					  if(bitmap!=null)
					  {
						  synchronized (keylist) {
							  keylist.addFirst(filename);
							  bitmaplist.put(filename, bitmap);
						  }
						  showImage(bitmap);
					  }
				  }
			  }
			  else {
				  //缓存列表里面没有这个bitmap
				  Bitmap bitmap = loadBitmapOnNet();
				  if(bitmap!=null)
				  {
					  synchronized (keylist) {
						  keylist.addFirst(filename);
						  bitmaplist.put(filename, bitmap);
					  }
					  showImage(bitmap);
				  }
			  }
		  }
	  }
	  
	  private Bitmap loadBitmapOnNet(){
		InputStream in = null;
		BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();
		Bitmap bitMap = null;
		try {
			URL url = new URL(httpurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only a 5-second connect timeout is set, with no read timeout.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			// Any status other than 200 returns null without decoding. Connection exceptions are
			// printed and also give null.
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				Log.d("lx", "daxiao:" + in.available() + " url:" + httpurl);
				synchronized (OPTIONS_DECODE) {
					// A sample size of 2 halves each side, so 800x600 decodes to 400x300. On
					// OutOfMemoryError the oldest cached bitmap is evicted and a size of 4 is
					// tried (200x150).
					OPTIONS_DECODE.inSampleSize = 2;
					bitMap = BitmapFactory.decodeStream(in, null,
							OPTIONS_DECODE);
				}
			} else {
				return null;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 内存不足时释放最旧的缓存, 再用更大的采样率重试
			removeLast();
			try {
				synchronized (OPTIONS_DECODE) {
					OPTIONS_DECODE.inSampleSize = 4;
					bitMap = BitmapFactory.decodeStream(in, null,
							OPTIONS_DECODE);
				}
			} catch (OutOfMemoryError e1) {
				removeLast();
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		// Null on any failure, including a second OutOfMemoryError.
		return bitMap;
	}
	  
	  private void removeLast(){
		// url
		String _url = null;
		// 位图
		Bitmap _bitrecy = null;

		synchronized (keylist) {
			// With nothing cached there is nothing to free.
			if (keylist.size() == 0)
				return;

			// 移除最后一个引用
			_url = keylist.removeLast();
			// An empty key is still removed from the order list but has no bitmap to look up.
			if (_url.length() > 0) {
				_bitrecy = bitmaplist.remove(_url);
				if (_bitrecy != null && !_bitrecy.isRecycled()) {
					// Recycling frees the pixel memory right away instead of waiting for
					// collection.
					_bitrecy.recycle();
				}
			}
		}
	}
	  
	  private void showImage(final Bitmap _bitmap)
	  {
		  act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A view rebound to another URL keeps that URL's image. The listener runs either
				// way, even with a null bitmap.
				if( imageview !=null && _bitmap != null && httpurl.equals(imageview.getTag()) )
				{
	                  getSoft(_bitmap);
	                  imageview.setImageBitmap(_bitmap);
	            }	
				if(listener != null)
				{
					listener.onCompleted(_bitmap);
				}
			}
		});
	  }

	  
	  private boolean downImage(){
		  Log.v(TAG, "下载图片:"+httpurl + ",本地地址:" + localurl);
		  // Returns true only when the utility reports the image was saved to localurl.
		  boolean success = OOM_BitMapUtil.DownLoadHttpImageAndSave(httpurl , localurl) ;
		  return success ;
	  }
	
	}
	
	private boolean hasSdcard() {
		return Util.ExistExCard();
	}
	
	
	 /**
     * 实例化SoftReference
     * 
     * @param bitmap
     * @return
     */
    private SoftReference<Bitmap> getSoft(Bitmap bitmap) {
            SoftReference<Bitmap> mSoftReference = null;
            if (bitmap != null) {
                    mSoftReference = new SoftReference<Bitmap>(bitmap);
            }
            return mSoftReference;
    }
    
	
	 /** 
	  * 清除临时变量, 主要是一些位图缓存
	  * 页面destroy时调用、以便及时回收一些内存
	  */
	private static void clearTempCache(){
		// 清除bitmaplist引用
		synchronized (keylist) {
		if (keylist != null && keylist.size() > 0) {
			// Only the references are dropped: other screens may still show these bitmaps.
			bitmaplist.clear();
			keylist.clear();
		}
		}
	}


}
