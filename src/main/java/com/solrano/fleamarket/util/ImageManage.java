/*
 * Loads images from URLs into ImageViews on a thread pool. A download task passes a MyThread to
 * the pool. The worker waits while loading is paused by lock(), skips list positions outside the
 * range set by unlock(ListView), then runs StartLoadImageTask. That task reuses a file under
 * savedir or downloads one when external storage exists. Without storage it uses the static
 * in-memory keylist/bitmaplist cache or decodes straight from the network. Results go to the view
 * on the UI thread, and only if the view's tag still holds the same URL. destroy stops the pool
 * and frees only this instance's cached bitmaps, which are found by the actkey prefix.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrano.common.image.OOM_BitMapUtil;
import com.solrano.common.utils.CFileUtil;
import com.solrano.common.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageManage
{
	
	private String TAG="ImageManage";
	private Context context;
	private String savedir;
	/**
	 * Inclusive range of list positions that workers may load once IsFirstLoad is false; it is set
	 * by setLimit or unlock(ListView).
	 */
	private int limitStart;
	private int limitEnd;
	private final Object lock = new Object();
	private Activity act;
	private int defaultImageRes;
	private Map<Integer,Thread> threadlist;
	private int maxwidth;
	private int maxheight;
	private String key;
	/**
	 * Holds the Activity's simple name, plus "_" and the key for each setKey call. It prefixes
	 * every cache key this instance creates, so destroy can clear only its own entries.
	 */
	private String actkey;
	/**
	 * lock() clears this so that new workers wait on lock until unlock(). It is volatile so pool
	 * threads see the change without holding the monitor.
	 */
	private volatile boolean IsAllowLoad=true;
	private boolean IsFirstLoad=true;
	private ExecutorService pool;
	public int threadnum;
	public ImageManage(Context context)  //构造函数
	{
		
		this(context, SystemUtil.getSolranoBasePath(context)+"/LxFileManager");
	}
	public ImageManage(Context context,String savedir ) //构造函数
	{
		this.context=context;
		
		threadnum=3;
		// The context must be an Activity, because it is cast here and later used for
		// runOnUiThread. The screen size read next caps the dimensions of decoded bitmaps.
		act=(Activity)this.context;
		DisplayMetrics dm = new DisplayMetrics();
		
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		maxwidth = dm.widthPixels;
		maxheight = dm.heightPixels;
		this.savedir =  savedir;
		this.limitEnd=this.limitStart=0;
		threadlist=new HashMap<Integer, Thread>();
		key="";
		actkey=act.getClass().getSimpleName();
	}
	public void setKey(String key)
	{
		this.key=key;
		// Appends rather than replaces, so calling setKey twice keeps both keys in actkey.
		actkey+="_"+key;
	}
	public void setDefaultImage(int resId)   //设置默认图片
	{
		this.defaultImageRes=resId;
		
	}
	

	public void setLimit(int limitStart,int limitEnd)
	{	//设置图片下载有效范围
		this.limitStart=limitStart;
		this.limitEnd=limitEnd;
	}
	/**
	 * Shared by all instances. The most recently used key sits at the front and removeLast evicts
	 * from the back. Workers synchronize access on keylist.
	 */
	public static LinkedList<String> keylist=new LinkedList<String>();
	/**
	 * Holds the bitmaps for the keys in keylist; the two must be changed together so every key in
	 * keylist maps to its bitmap.
	 */
	public static Map<String, Bitmap> bitmaplist=new HashMap<String, Bitmap>();
	
	public static void clearAllCache() 
	{
		clearTempCache();
		OOM_BitMapUtil.clearAllCache();
	}
	private static void clearTempCache() 
	{
		// Recycles every cached bitmap before clearing both collections, so no view may still be
		// drawing these bitmaps.
		if(keylist!=null&&keylist.size()>0)
		{
			for (String key : keylist) 
			{
				Bitmap bitmap = bitmaplist.get(key);
				if(bitmap!=null&&!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			bitmaplist.clear();
			keylist.clear();
		}
	}
	
	public void destroy()
	{
		// Stops the pool first, then drops this instance's memory entries and its OOM_BitMapUtil
		// entries under actkey. After this, call reopenPool before adding tasks: the shut-down
		// pool is not null, so addTask will not recreate it.
		clearPool();
		clearOwnTempCache();
		System.out.println("actkey="+actkey);
		OOM_BitMapUtil.clearOneActivityCache(actkey);
	}
	private void clearOwnTempCache()
	{
		synchronized (keylist)
		{
			Iterator<String> it = keylist.iterator();
			while (it.hasNext())
			{
				String key = it.next();
				// Keys are actkey followed by an absolute path, which begins with the separator.
				// This prefix therefore picks this instance's entries and not those of another
				// actkey that merely starts the same way.
				if (key.startsWith(actkey + File.separator))
				{
					it.remove();
					Bitmap bitmap = bitmaplist.remove(key);
					if(bitmap!=null&&!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
		}
	}
	private void clearPool() 
	{
		try 
		{
			Log.d("lx", "关闭所有线程detailgallery,from ImageManage");
			if(pool!=null)
			{
				pool.shutdown();
				// shutdownNow interrupts the running workers and discards any tasks still queued.
				pool.shutdownNow();
			}
		} 
		catch (Exception e) 
		{
			Log.d("lx", e.toString());
		}
	}
	public void reopenPool()
	{
		// Runs threadnum core threads, and further tasks queue in 10 slots. The pool grows toward
		// 20 threads only when the queue is full. Beyond that the oldest queued task is dropped,
		// so newer requests win.
		pool = new ThreadPoolExecutor(threadnum, 20, 100, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(10),new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	public void test()
	{
		// Submits 50 one-second tasks, more than 20 threads plus 10 queued slots can hold, so it
		// exercises the discard policy and logs which threads ran.
		for(int i=0;i<50;i++)
		{
			pool.submit(new Runnable() {
				@Override
				public void run() 
				{
					Log.v(TAG,Thread.currentThread().getId()+":"+Thread.currentThread().getName());
					try 
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	private void addTask(ImageView imageview, String httpurl, int pos, int defaultResid ,CIM.ImageManageListener listener)//方法用于新建下载任务
	{
		// The pool is created lazily on the first task.
		if(pool==null)
		{
			reopenPool();
		}
		if (defaultResid == 0) 
		{
			defaultResid = defaultImageRes;
		}

		if (imageview != null)
		{
			
			// A view already tagged with this URL counts as loaded or loading and gets no second
			// task.
			if (imageview.getTag() != null&& imageview.getTag().equals(httpurl)) //如果url相同，就不去下载了，防止重复
			{
				Log.v(TAG, pos+" . TAG已经设置,图片正在读取.,tag="+httpurl);
				return;
			}else if(defaultImageRes>0)
			{
				imageview.setImageResource(defaultResid);
			}
			// The tag records which URL the view now expects; showImage drops results whose URL no
			// longer matches, for example after a list row is reused.
			imageview.setTag(httpurl); // 此处用tag保存指定图片的url属性
		}
		CFileUtil.createPath(savedir);
		MyThread mythread=new MyThread(imageview, httpurl, pos, maxwidth, maxheight,listener);
		mythread.setDaemon(true);
		pool.submit(mythread);
		Log.v(TAG, pos+".addTask_______");
	}
	private void addTask(ImageView imageview, String httpurl, int pos, int defaultResid) //方法用于新建下载任务
	{
		addTask( imageview,  httpurl,  pos,  defaultResid ,null );
	}

	private void addTask(ImageView imageview, String httpurl, int pos)
	{
		addTask( imageview,  httpurl,  pos,  0 ,null );
	}

	
	public class MyThread extends  Thread 
	{
		private int width;
		private int height;
		private String httpurl;
		private ImageView imageview;
		private int pos;
		private CIM.ImageManageListener listener;
		
		public MyThread(ImageView imageview, String httpurl, int pos, int width, int height,CIM.ImageManageListener listener)
		{
			this.width = width;
			this.height = height;
			this.httpurl = httpurl;
			this.imageview = imageview;
			this.pos = pos;
			this.listener=listener;
		}
		
		@Override
		public void run()
		{
			Log.v(TAG, "进程序函数");
			// Waits while loading is paused. The recheck inside the monitor stops a notifyAll from
			// unlock() that lands between the two checks from being missed.
			if(!IsAllowLoad)
			{
				synchronized (lock)         //线程的wait和notifyAll
				{
					try 
					{
						if(!IsAllowLoad)
							lock.wait();    
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			Log.v(TAG, "线程执行,pos = "+pos+",IsAllowLoad="+IsAllowLoad);
			if (pos <= 0)//不是列表图片，不限制范围
			{	
				new StartLoadImageTask(listener, imageview, httpurl, pos).startTask();
			} 
			else 
			{
				// List positions load while IsFirstLoad holds or when inside the inclusive range.
				// Otherwise they are dropped without retry: with range 10..80, position 90 is
				// skipped.
				if (IsFirstLoad
						||(pos >= limitStart && pos <= limitEnd) )//是列表图片，就要在当前可见图片范围内
				{
					new StartLoadImageTask(listener, imageview, httpurl, pos).startTask();
				}
			}
		}
		
	}
	
	public class   StartLoadImageTask 
	{
		private String localurl;
		private String httpurl;
		private ImageView imageview;
		private CIM.ImageManageListener listener;
		private int pos;
		public StartLoadImageTask(CIM.ImageManageListener listener,ImageView imageview,String httpurl,int pos)
		{
			this.listener=listener;
			this.imageview=imageview;
			this.httpurl=httpurl;
			this.pos=pos;
		}
		public void startTask() //任务开始函数
		{
			Log.v(TAG, "载入图片,pos="+pos);
				
			// The file name comes from the URL, so each URL has one cache file under savedir that
			// later requests reuse.
			String filename = SystemUtil.httpUrlToFilename(httpurl);
			File file = new File(savedir, filename);
			
			localurl = file.getAbsolutePath();
			if (file.exists()) //本地存在就显示，不存在就下载
			{
				Log.v(TAG, "图片已经存在本地,pos="+pos+", url="+localurl);
				Bitmap bitmap = OOM_BitMapUtil.getBitmap(actkey,
						localurl, maxwidth, maxheight);
				showImage(bitmap);
			} 
			else 
			{
				Log.v(TAG, "本地没有,下载图片,pos="+pos+", url="+httpurl);
				requestNet();
			}
		}

		private void requestNet() 
		{
			// With external storage the image is downloaded to localurl and decoded from there. If
			// the download fails nothing is shown and the listener is not called.
			boolean haveSdcard = Util.ExistExCard();
			if (haveSdcard) 
			{
				if (downImage()) 
				{
					Bitmap bitmap = OOM_BitMapUtil.getBitmap(actkey, localurl,maxwidth, maxheight);
					showImage(bitmap); 
				}
			} 
			else 
			{
				Log.v(TAG, "没有sdcard");
				// Without storage a memory cache keyed by actkey plus the path is used; a hit
				// moves its key to the front of keylist.
				String key=actkey+localurl;
				Bitmap cached=null;
				synchronized (keylist)
				{
					if (keylist.contains(key)&&bitmaplist.get(key)!=null) 
					{
						cached=bitmaplist.get(key);
						if (keylist.remove(key)) 
						{
							keylist.addFirst(key);
						}
					}
				}
				if (cached!=null) 
				{
					showImage(cached);
				} 
				else 
				{
					// A miss decodes from the network and puts the key at the front. Nothing is
					// evicted here, only on OutOfMemoryError.
					Bitmap bitmap=loadBitmapOnNet();
					if(bitmap!=null)
					{
						synchronized (keylist)
						{
							keylist.addFirst(key);
							bitmaplist.put(key, bitmap);
						}
						showImage(bitmap);
					}
				}
			}
		}
		
		private Bitmap loadBitmapOnNet() 
		{
			final BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();
			InputStream in = null;
			try 
			{
				URL url = new URL(httpurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Only a 200 response is decoded; any other code falls through to return null.
				if (conn.getResponseCode() == 200) 
				{
					in = conn.getInputStream();
					Log.d("lx", "daxiao:"+in.available()+" url:"+httpurl);
					Bitmap bitMap = null;
					synchronized (OPTIONS_DECODE) 
					{
						// Sample size 2 decodes at half width and half height, a quarter of the
						// pixels.
						OPTIONS_DECODE.inSampleSize = 2;
						bitMap = BitmapFactory.decodeStream(in, null,OPTIONS_DECODE);
					}
					
					return bitMap;
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e) 
			{
				// On running out of memory, evicts one least-recently-used entry and retries with
				// sample size 4, a sixteenth of the pixels. A second failure evicts another entry
				// and returns null.
				removeLast();
	            Bitmap bitMap = null;
				try 
		        {
		            synchronized (OPTIONS_DECODE) 
		            {
		                OPTIONS_DECODE.inSampleSize = 4;
		                bitMap = BitmapFactory.decodeStream(in, null,OPTIONS_DECODE);
		            }
		        } 
	            catch (OutOfMemoryError e1) 
	            {
	            	removeLast();
	                e1.printStackTrace();
	                return null;
	            }
				return bitMap;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				if (in != null)
				{
					try 
					{
						in.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}

			}
			return null;
		}
		private void removeLast() 
		{
			synchronized (keylist)
			{
				// The back of keylist holds the least recently used key.
				String key=keylist.removeLast();
				if(key.length()>0)
				{
					Bitmap bitMap=bitmaplist.remove(key);
					if(bitMap!=null&&!bitMap.isRecycled())
					{
						bitMap.recycle();
					}
				}
			}
		}
		
		private void showImage(final Bitmap bitmap) 
		{
			act.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Runs on the UI thread. The bitmap is applied only if the view still carries
					// this URL as its tag, but the listener is told in every case, possibly with
					// null.
					if(imageview!=null&& bitmap!=null&& httpurl.equals(imageview.getTag()))
					{
						imageview.setImageBitmap(bitmap);
					}
					if(listener!=null)
					{
						listener.onCompleted(bitmap);
					}
				}

			});
		}

		private boolean downImage() //加载一张图
		{
			Log.v(TAG, "下载图片:"+httpurl+",本地地址:"+localurl);
			boolean b = OOM_BitMapUtil.DownLoadHttpImageAndSave(httpurl, localurl); //这里才开始下载图片!
			return b;
		}

	}
	
	public void unlock() //解锁限制，显示当前范围内图片
	{
		IsAllowLoad=true;
		Log.v(TAG, "Unlock"+" :  limitStart="+limitStart+" , limitEnd="+limitEnd);
		synchronized (lock) //线程之间的锁
		{
			lock.notifyAll();
		}
		
	}
	public void  unlock(ListView listview) //解锁限制，显示当前范围内图片
	{
		int limitStart = listview.getFirstVisiblePosition();
		int limitEnd = listview.getLastVisiblePosition();
		// Widens the visible range by 30 rows on each side and clamps it to the adapter: visible
		// rows 5..12 with 20 items give 0..19.
		limitStart = limitStart - 30;//扩大图片范围
		limitEnd = limitEnd + 30;
		if (limitStart < 0) 
		{
			limitStart = 0;
		}
		if (limitEnd >= listview.getAdapter().getCount()) //数组越界判断
		{
			limitEnd = listview.getAdapter().getCount() - 1;
		}
		setLimit(limitStart, limitEnd);
		// Wakes the waiting workers, which then check their positions against the new range.
		unlock();
	}
	public void lock()//加锁，不允许图片载入
	{
		Log.v(TAG, "Lock");
		IsAllowLoad=false;
		// After the first lock, list tasks are range-checked until restore() runs.
		IsFirstLoad=false;
	}
	public void restore()
	{
		// Returns to the initial state: loading is allowed and list positions are not
		// range-checked.
		IsAllowLoad=true;
		IsFirstLoad=true;
	}

}
