/*
 * A full-screen image viewer for a list of infoBean entries passed in the intent extras
 * "RESULT_LIST" and "POSITION". Each selection change updates the counter and frees cached bitmaps
 * far from the visible items. These bitmaps are tracked in the static picMemoList and BitmapMap.
 * The selection change also reposts a one-second check that sends mHandler message 2, which asks
 * the adapter to preload nearby images when the current one is already cached. The download button
 * runs LoadImgToSdcardTask, which saves the image under an MD5 name and adds it to MediaStore.
 * Swiping past either end twice within three seconds closes the viewer, and onDestroy frees every
 * tracked bitmap.
 */
package com.solrano.lexungallery.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrano.common.utils.UFile;
import com.solrano.lexungallery.R;
import com.solrano.lexungallery.adapter.DetailGalleryAdapter;
import com.solrano.lexungallery.constants.GalleryConstants;
import com.solrano.lexungallery.customerview.DetailGallery;
import com.solrano.lexungallery.customerview.MyImageView;
import com.solrano.lexungallery.customerview.UpdatingVerDialog;
import com.solrano.lexungallery.downdloadutil.ImageManager2;
import com.solrano.lexungallery.downdloadutil.MD5;
import com.solrano.lexungallery.downdloadutil.photomemoryout_BitMapUtil;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexungallery.util.Msg;
import com.solrano.lexungallery.util.Tool;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoDetilActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener,DetailGallery.GalleryMovingListnerer,DetailGallery.GalleryOnClickListener
{
	private Context context;

	private ViewGroup detailBotLayout;

	private View downdLoadBtn;

	public TextView imgNumText;

	public TextView imgDesText;

	public DetailGallery myGallery;
	public static int		screenWidth;
	public static int		screenHeight;
	private DetailGalleryAdapter detailGalleryAdapter;
	
	private List<infoBean> resultList;
	private View goBackBtn;
	private Activity act;
	//内存中保存图片cache路径----当前开已经打开的所有图片cache路径
	public static final LinkedList<String> picMemoList=new LinkedList<String> ();
	//图片位置到path的映射，方便快速回收
	public static final Map<Integer,String> BitmapMap =new HashMap<Integer,String> ();
	/**
	 * This is 1024*1024*10 = 10,485,760 bytes, the free SD card space a save needs before it
	 * starts.
	 */
	public final int minSdcardLenth=1024*1024*10;
	/**
	 * The selected gallery position, written by onItemSelected and read by the delayed runnables.
	 */
	private int num=0;
	private int erroTimsTag=0;
	private boolean isVisible=true;//底部栏是否可见（大图）
	/**
	 * Counts swipes past the first image; a second swipe while it is 1 finishes the activity, and
	 * a background thread resets it after 3 s.
	 */
	private int timesFirst=0;
	/**
	 * Same as timesFirst, but for swipes past the last image.
	 */
	private int timesEnd=0;
	private Handler galleryStopHandler=new Handler();
	/**
	 * Posted 1 s after each selection; the url of the item at num decides the message: 1 when it
	 * is not in picMemoList, 2 when it is.
	 */
	Runnable GalleryWhetherStopRunnable=new Runnable() {
		public void run() {
			try {
				String url=detailGalleryAdapter.galleryList.get(num).actpath; //获取url
				Message msg=mHandler.obtainMessage();
				if (!picMemoList.contains(url)){	//图片未在内存缓存中
					msg.what=1;
					mHandler.sendMessage(msg);
				}else {
					msg.what=2;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * Created as an activity field, so it is bound to the main looper and handleMessage runs on
     * the UI thread. Message 0 refreshes the adapter, and message 2 preloads around the current
     * selection.
     */
    private Handler mHandler= new Handler()
    {
		public void handleMessage(android.os.Message msg) 
		{
			try
			{
				switch (msg.what)
				{
					case 0:
						if (detailGalleryAdapter!=null)
						{
							detailGalleryAdapter.notifyDataSetChanged();
							try
							{
								System.out.println("图片加载完成5555555555555");
								System.out.println("图片加载完成5555555555555"+msg.getData().getString("url"));
							}
							catch (Exception e)
							{
							}
							System.out.println("图片加载完成刷新列表------"+num);
						}
						break;
					case 1:
						if (detailGalleryAdapter!=null)
						{
							int selectedindex=myGallery.getSelectedItemPosition();
							try
							{
								String url=detailGalleryAdapter.galleryList.get(selectedindex).actpath; //获取url
							} catch (Exception e)
							{
							}
						}
						break;
					case 2:
						// Uses the gallery's current selection rather than num, with a range of 3
						// passed to preloadImg.
						int index=myGallery.getSelectedItemPosition();
						detailGalleryAdapter.preloadImg(index, 3);
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is why it stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
		setContentView(R.layout.gallery_see_big_pic);
		// getDatas has to run first, because it assigns the views and the adapter that
		// setAllListeners and the code below use.
		getDatas();
		setAllListeners();
		try
		{
			Bundle bd = getIntent().getExtras();
			Serializable sz = bd.getSerializable("RESULT_LIST");
			// finish is reached only when the extras exist but hold no RESULT_LIST; any exception
			// in this block is swallowed.
			if (sz == null)
			{
				finish();
			}
			else
			{

				this.resultList = (List<infoBean>) sz;

				// getInt returns 0 when POSITION is absent, so the viewer then opens on the first
				// image.
				int position = bd.getInt("POSITION");
				detailGalleryAdapter.refreshAdapter(resultList);
				// setSelection leads to onItemSelected, which sets num, the counter text and the
				// release window.
				myGallery.setSelection(position);
			}
		}
		catch (Exception e)
		{
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		return super.dispatchTouchEvent(ev);
	}

	private void setAllListeners()
	{
		goBackBtn.setOnClickListener(this);
		downdLoadBtn.setOnClickListener(this);
		myGallery.setOnItemSelectedListener(this);
	}

	private void getDatas()
	{
		act = this;
		context = this;

		WindowManager wm= (WindowManager)getApplicationContext().getSystemService( Context.WINDOW_SERVICE);
		Display    display = wm.getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=screenHeight;
		
		detailBotLayout = (ViewGroup) findViewById(R.id.see_big_pic_bottom);
		goBackBtn = findViewById(R.id.bottom_back_bt);
		downdLoadBtn = findViewById(R.id.bottom_down_bt);

		imgNumText = (TextView) findViewById(R.id.gallery_btygirl_img_num_text);

		imgDesText = (TextView) findViewById(R.id.gallery_bottom_img_des);
		myGallery = (DetailGallery) findViewById(R.id.gallery_btygirl);
		myGallery.setVerticalFadingEdgeEnabled(false);
		myGallery.setHorizontalFadingEdgeEnabled(false);
		myGallery.setDetector(new GestureDetector(context, new MySimpleGesture())); // 手势


		detailGalleryAdapter =new DetailGalleryAdapter(this,context);
		myGallery.setAdapter(detailGalleryAdapter);
		myGallery.setListeners(this,this);

		// This overwrites the earlier width with the display size taken through the activity's own
		// window.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()	.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		// mkdirs results are not checked here; the download task checks its directory again before
		// saving.
		initialStorPaths();
	}
	
	/**
	 * 初始化文件目录：创建图片缓存目录、下载目录
	 */
	private void initialStorPaths(){
		File f2 = new File(GalleryConstants.Path.GALLERY_IMG_CACHE_PATH);
		if (!f2.exists()) {
			f2.mkdirs();
		}
		
		File f3 = new File(GalleryConstants.Path.GALLERY_IMG_DOWNDLOAD_PATH);
		if (!f3.exists()) {
			f3.mkdirs();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.bottom_back_bt)
		{
			finish();
		}
		else if (v.getId() == R.id.bottom_down_bt)
		{

			// getSelectedItem comes from the adapter, so a null here means nothing is selected and
			// no task starts.
			final infoBean ib = (infoBean) myGallery.getSelectedItem();
			if (ib != null)
			{
				String url=ib.actpath;
				if(url!=null&&url.length()>0){
					// Each tap starts a new task for the selected image's url.
					new LoadImgToSdcardTask(PhotoDetilActivity.this,url).execute();
				}
			}
		}
	}
	@Override
	public void showGalleryTopBottom()
	{
		// isVisible mirrors the bottom bar, and each call flips both.
		if(isVisible)
		{
			detailBotLayout.setVisibility(View.GONE);
			isVisible=false;
		}
		else 
		{
			detailBotLayout.setVisibility(View.VISIBLE);
			isVisible = true;
		}
	}

	@Override
	public void showTopBottom()
	{
		detailBotLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTopBottom()
	{
		detailBotLayout.setVisibility(View.GONE);
	}

	@Override
	public void toTheFirst()
	{
		// Example: a swipe at 0 s shows the toast and sets the counter to 1, a swipe at 2 s
		// finishes, and a swipe at 4 s only shows the toast again.
		if(timesFirst==1)
		{
			timesFirst=0;
			finish();
		}
		else {
			timesFirst++;
			Msg.show(context, "亲，这是第一张哦\n再滑一下就返回了");
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						Thread.currentThread().sleep(3000);
						timesFirst=0;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void finish()
	{
		// Hides any edge-hint toast so it does not stay on screen after the viewer closes.
		Msg.hideToast();
		super.finish();
	}

	@Override
	public void toTheEnd()
	{
		if(timesEnd==1)
		{
			timesEnd=0;
			finish();
		}
		else 
		{
			timesEnd++;
			Msg.show(context, "亲，已经是最后一张了哦\n再滑一下就返回了");
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						Thread.currentThread().sleep(3000);
						timesEnd=0;
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void moveToLeft()
	{
		// Only the flag changes and the bar keeps its visibility, so the next toggle sets the bar
		// to VISIBLE.
		isVisible = false;
	}

	@Override
	public void moveToRight()
	{
		isVisible = false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Either orientation makes the adapter rebind its views for the new screen size.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE&&detailGalleryAdapter!=null)
		{
			detailGalleryAdapter.notifyDataSetChanged();
		}
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT&&detailGalleryAdapter!=null)
		{
			detailGalleryAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The lists are static, so they are emptied here after each tracked bitmap is destroyed;
		// otherwise they would keep their paths beyond this activity.
		try{
            for (int i = 0; i < picMemoList.size(); i++){
                String path = (String) picMemoList.get(i);
                photomemoryout_BitMapUtil.destoryOne(path);
                Log.d("lx", "内存回收:"+path);
            }
            photomemoryout_BitMapUtil.CAN_NOT_CLEAR_IMG_URL.clear();
            picMemoList.clear();
            BitmapMap.clear();
            detailGalleryAdapter.clearPool();
        } catch(Exception e){

        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				// The menu key toggles the bar in the same way as showGalleryTopBottom, and result
				// stays true to consume the key.
				if (isVisible)
				{
					detailBotLayout.setVisibility(View.GONE);
					isVisible = false;
				}
				else
				{
					detailBotLayout.setVisibility(View.VISIBLE);
					isVisible = true;
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs after BaseActivity.onResume has applied the stored brightness.
		detailBotLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		num = arg2;//标识，时刻获取那张到底位于屏幕的中心	
		// Removing the pending check first means that during fast scrolling only the last
		// selection's check runs, 1 s after it.
		galleryStopHandler.removeCallbacks(GalleryWhetherStopRunnable);
		galleryStopHandler.postDelayed(GalleryWhetherStopRunnable, 1000);
		// Example: position 2 in a list of 10 shows "3/10".
		imgNumText.setText(new StringBuilder().append(arg2 + 1).append("/").append(detailGalleryAdapter.galleryList.size()).toString());
		
		releaseBitmap();
	}
	/**
	 * 回收当前可见范围附近以外的图片内存
	 */
	private synchronized void releaseBitmap(){
		// The kept window runs from 3 before the first visible position to 6 after the last.
		// Example: with 30 items and only position 10 visible, 7..16 is kept, while 0..6 and
		// 17..29 are freed.
		int start=myGallery.getFirstVisiblePosition()-3;
		int end=myGallery.getLastVisiblePosition()+6;
		
		if (start < 0) {
			start = 0;
		}
		// A small list is clamped twice: with 3 items and position 0 visible, start -3 becomes 0,
		// and end 6 becomes 5 and then 2, so nothing is freed.
		if (end < 5) {
			end = 5;
		}
		if (end >= detailGalleryAdapter.getCount()) {
			end = detailGalleryAdapter.getCount() - 1;
		}
		Log.v("lx", "start:"+start);
		Log.v("lx", "end:"+end);
		
		// A position is freed only if BitmapMap has a path for it that is still in picMemoList,
		// and it is then removed from both.
		for (int i = 0; i < start; i++) {
			String url = BitmapMap.get(i);
			if (url != null && picMemoList.contains(url)) {
				Log.v("lx", "release position:" + i);
				photomemoryout_BitMapUtil.destoryOne(url);
				picMemoList.remove(url);
				BitmapMap.remove(i);
				System.out.println("releaseBitmap------已经回收第"+i+"个-----缓存还剩-"+picMemoList.size());
			}
		}
		for(int i=end+1;i<detailGalleryAdapter.getCount();i++){
			String url = BitmapMap.get(i);
			if(url!=null&&picMemoList.contains(url)){
				photomemoryout_BitMapUtil.destoryOne(url);
				picMemoList.remove(url);
				BitmapMap.remove(i);
				System.out.println("releaseBitmap------已经回收第"+i+"个-----缓存还剩-"+picMemoList.size());
			}
		}	
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	/**
	 * Records num, sleeps 500 ms on a new thread, and sends message 1 or 2 only if the selection
	 * has not changed in the meantime.
	 */
	private void GalleryWhetherStop(){
		Runnable runnable=new Runnable() {
			public void run() {
				try {
					int index = num;
					Thread.sleep(500);
					if(index == num){
						String url=detailGalleryAdapter.galleryList.get(num).actpath; //获取url
						Message msg=mHandler.obtainMessage();
						if (!picMemoList.contains(url)){	//图片未在内存缓存中
							msg.what=1;
							mHandler.sendMessage(msg);
						}else {
							msg.what=2;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();//开一个子线程去执行
	}
	/**
	 * onPreExecute runs on the UI thread, checks storage and builds filePath; doInBackground
	 * copies or downloads the file; onPostExecute shows the outcome. A result of -1 shows
	 * loadResult, and any other result reports the saved file.
	 */
	public class LoadImgToSdcardTask extends AsyncTask<String, Integer, Integer>
	{
		UpdatingVerDialog progressDialog;
		String url=null;
		String filePath=null;
		Context context;
		ImageManager2 imageManager2=null;
		String loadResult = null;
        public LoadImgToSdcardTask(Context context,String url)
		{
        	this.context = context;
        	this.url=url;
        	imageManager2=ImageManager2.from(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			if (url!=null){//确定下载图片源
				String title = context.getString(R.string.gallery_loading_initial_img);
				try
				{
					progressDialog = new UpdatingVerDialog(context,title);
					progressDialog.show();
				}
				catch (Exception e)
				{
					
				}
				
				//没有SDCARD或空间不足时记录提示信息
        		if (Tool.isExistSdcard()==false)
				{
					// loadResult keeps the message for onPostExecute, and filePath stays null, so
					// doInBackground returns -1.
					Log.v("TestFile","SD card is not avaiable/writeable right now.");
					loadResult = context.getString(R.string.gallery_no_sdcard_to_be_used);
				}
				else if (Tool.getSdcardFreeSpace()<minSdcardLenth)
				{
					loadResult = context.getString(R.string.gallery_sdcard_not_enough);
				}
				else
				{
					//生成图片保存到SDcard的路径
					String rootStr=GalleryConstants.Path.GALLERY_IMG_DOWNDLOAD_PATH;
					File file = new File(rootStr);
					// The download directory is created again here, since it may have been removed
					// after initialStorPaths ran.
					if (file.exists()||file.mkdirs())
					{
						// The saved name is the MD5 of the url plus the url's own extension, so
						// saving the same url twice finds the existing file. A url whose last
						// path segment has no '.' gets no extension.
						int index=url.lastIndexOf('.');
						// Example: a url ending "/img/a.jpg" gives ".jpg", while one ending
						// "/v1.2/img" gives "", because its dot comes before the last '/'.
						String ext=index>url.lastIndexOf('/')?url.substring(index):"";
						filePath=rootStr+File.separator+MD5.Md5(url)+ext;
					}
					else
					{
						loadResult = context.getString(R.string.gallery_create_path_fail);
					}
				}
			}

			
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			Integer integer;
			// filePath is null whenever onPreExecute set an error message, so those cases return
			// -1 with that message.
			if (imageManager2==null||url==null||filePath==null)
			{
				integer = -1;
			}
			else 
			{
				File ff=new File(filePath);
				// An image saved before is reported as already existing through the -1 path, not
				// as a new save.
				if(ff.exists())
				{ 
					loadResult = context.getString(R.string.gallery_img_is_exist);
					integer =-1;
				}
				else
				{
					ImageManager2 imageManager2= ImageManager2.from( context);
					// Copying the viewer's cache file for this url saves downloading it again.
					String afilepath=imageManager2.urlToFilePath(url);
					File ftemp=new File(afilepath);
					if(ftemp.exists())
					{
						System.out.println("保存图片afilepath"+afilepath+"存在,复制文件成功");
						UFile.copyfile(ftemp, ff, true);
						integer = 1;
					}
					else 
					{
						// Without a cached copy, the image is fetched and written to filePath, and
						// a false result becomes -1.
						boolean res = photomemoryout_BitMapUtil.getImageandsave(url, filePath);
						System.out.println("保存图片"+url+"到sdcard--"+filePath);
						integer = res ? 1 : -1;
					}
				}
			}
			return integer;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			try
			{
				// The dialog may be null if its creation failed, and the exception is ignored.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			
			super.onPostExecute(result);
			if (result == -1)
			{
				try
				{
					// Dialogs are shown on the outer activity, held in act.
					Tool.showBlackDialog(act, loadResult);
				}
				catch (Exception e)
				{
				}
			}
			else {
				try
				{
					String title="";
					File file=new File(filePath);
					// A positive result is still checked against the file actually existing before
					// success is reported.
					if (!file.exists())
					{
						title = context.getString(R.string.fail_saved);
					}
					else {
						title="文件成功保存\n"+file.getParent();
						//系统图库添加下载的图片
						new Thread(new Runnable() {
							public void run() {
								try {
									// Inserts a row with the file path into the external images
									// table so other gallery apps list the image; this runs on its
									// own thread, off the UI thread.
									ContentValues values = new ContentValues();    
									Uri img_uri=MediaStore.Images.Media.getContentUri("external");
									values.put(MediaStore.Images.Media.DATA,filePath);  
									getContentResolver().insert(img_uri, values); 
								} catch (Exception e) {
								}

							}
						}).start();
					}
					Tool.showBlackDialog(act, title);
				}
				catch (Exception e)
				{
				}	
					
			}
		}

	}
	/**
	 * Consumes single taps and switches zoom on double tap for the selected view.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            View view = myGallery.getSelectedView();
            if (view instanceof MyImageView)
            {
            	detailBotLayout.setVisibility(View.GONE);
				MyImageView imageView=(MyImageView) view;
				// An image zoomed above its minimum returns to the minimum; otherwise it goes to
				// the normal zoom.
				if (imageView.getScale()>imageView.getMiniZoom())
				{
					imageView.zoomTo(imageView.getMiniZoom());
					
				}
				else {
					imageView.zoomTo(imageView.getNormalZoom());
				
				}
				
			}
            return true;
        }
    }
}
