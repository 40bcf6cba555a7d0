/*
 * Process-wide setup and shared static state. onCreate starts the location helper and creates the
 * map manager once. It records the device IMEI, or an empty string, and puts the software id,
 * version and channel into BaseGlobal. It then installs an uncaught-exception handler, configures
 * the image loader, uploads share data on a background thread and starts MessageService. Static
 * fields such as bundles, MyCity and the flags hold app-wide state. getInstance and getContext
 * return objects stored during onCreate, so both are null before it runs.
 */
package com.solrano.fleamarket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.solrano.common.com.Phone;
import com.solrano.common.config.BaseGlobal;
import com.solrano.common.share.ShareUtil;
import com.solrano.fleamarket.bean.MyCityInfo;
import com.solrano.fleamarket.service.MessageService;
import com.solrano.fleamarket.task.PublishManager;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.SystemUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class BaseApplication extends Application {


	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	public BMapManager mBMapManager = null;

	public static Context _context;

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等 
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Code 2 shows a network error toast and code 3 asks for valid search terms; other
			// codes are ignored.
			if (iError == 2) {
				Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {
				Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
					Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				//授权Key错误：
				Toast.makeText(BaseApplication.getInstance().getApplicationContext(), 
						"请在 DemoApplication.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				// Code 300 also clears m_bKeyRight, which starts out true.
				BaseApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	private static BaseApplication mInstance = null;

	public static boolean DEBUG = true;
	public static boolean isChangeTrade = false;
	public String getAddstr() {
		return addstr;
	}
	public void setAddstr(String addstr) {
		this.addstr = addstr;
	}

	private String addstr;
	private Intent intentservice;
	@Override
	public void onCreate() {
		// These run before super.onCreate and before mInstance is set, so getInstance still
		// returns null while the location helper is initialised with this application.
		strKey = BaiduLocation.strKey;
		location = new BaiduLocation();
		location.initLocationManager(BaseApplication.this);
		super.onCreate();

		_context = this;
		mInstance = this;
		initEngineManager(this);
		// getDeviceId can return null; that is replaced by an empty string so the later equals
		// call on Phone.IMEI works.
		Phone.IMEI = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if(Phone.IMEI==null){
			Phone.IMEI="";
		}
		//软件编号
		BaseGlobal.setSoftId("10");
		//版本号
		BaseGlobal.setVersion(SystemUtil.getVersionCode(_context)+"");
		//渠道号
		BaseGlobal.setChannelKey(SystemUtil.getChannelid(_context)+"");
		// A build with DEBUG false turns it back on when the IMEI matches one fixed value.
		if(DEBUG==false&&Phone.IMEI.equals("359616043743269")){
			DEBUG=true;
		}
		Log.v("HXY", "IMEI : "+Phone.IMEI+" , Debug模式  : "+DEBUG);

		uploadManager = PublishManager.getInstance(this);
		// Threads without their own handler now pass uncaught exceptions to
		// MessageExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler
				.getInstance(getApplicationContext()));
		initImageLoader(getApplicationContext());
		uploadShareAppData();
		intentservice=new Intent(this,MessageService.class);
		startService(intentservice);
	}

	/**
	 * UniversalImageLoader 初始化
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// LIFO processing loads the most recently requested image first, and loader threads run
		// two priority levels below normal.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "UniversalImageLoader/Cache");// 获取到缓存的目录地址
		// 创建配置ImageLoader(可以不在这里配置,在显示的时候在配置)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 拒绝缓存多个图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置缓存文件的名字
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 磁盘缓存,不限大小
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 后进先出的任务处理顺序
				.build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return _context;
	}
	public LocationClient getLocationClient() {
		return location.mLocationClient;
	}
	public void setLocationOverListener(BaiduLocation.BaiduLocationOver _listener) {
		location.locationover=_listener;
	}

	BaiduLocation location;
	public static BaseApplication getInstance() {
		return mInstance;
	}

	/**
	 * Creates the manager only on the first call; later calls keep the same instance.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
	}

	public String strKey = null;

	public PublishManager uploadManager;

	public static Bundle bundles;
	public static int width = 0;
	public static int height = 0;
	public static Intent buildIntent(Intent intent) {
		// Copies the shared static bundle into the given intent when one has been set, and returns
		// the same intent for chaining.
		if (bundles != null) {
			intent.putExtras(bundles);
		}
		return intent;
	}

	public static int currentForumId=0;
	public static boolean useLoginOut=false;
	public static boolean hasNewPublish=false;
	public static boolean CheckUpdate=true;
	public static boolean IsMyCity=false;
	public static MyCityInfo MyCity= null;
	public static void setMyCity(int forumid,String forumname,String province,String city,String district){
		// Only the first call creates MyCity; later calls leave it unchanged unless MyCity has
		// been set back to null.
		if(MyCity == null){
			MyCity =  new MyCityInfo(forumid, forumname, province, city, district);
		}

	}


	/**
	 * 开启线程,上传分享数据
	 */
	private void uploadShareAppData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Upload failures are printed and swallowed, so the background thread ends
				// normally instead of reaching the default exception handler.
				try {
					ShareUtil.uploadShareData(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
