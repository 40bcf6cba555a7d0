/*
 * Shows picture folders in a list, first from the CPicdirDB cache and then after a scan of the
 * device, and loads their images once scrolling stops. initList reads the database on a background
 * thread into tmplist, runs PicDirUtil's scan at most once (guarded by isRunScanTask), and posts
 * message codes to MainHandler. MainHandler then copies tmplist into the adapter on the main
 * thread. The adapter shares the thread pool and handler created here, and the scroll listener
 * locks or unlocks its image loader. Any non-null result a child activity returns is passed
 * straight on to this screen's caller.
 */
package com.solrano.sendtopic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.PhotoCataAdapter;
import com.solrano.sendtopic.bean.CPicdir;
import com.solrano.sendtopic.db.CPicdirDB;
import com.solrano.sendtopic.util.pic.PicDirUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoListAct extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the message codes that initList's thread posts to MainHandler. MainHandler also
	 * handles code 6, the value PhotoSelectActivity names REFESH_IMAGE.
	 */
	public static final int INIT_DATA_SUCEESS = 1;
	public static final int INIT_DATA_FAIL = 2;
	public static final int SEARCH_DATA_SUCEESS_SPECIAL = 3;
	public static final int SEARCH_DATA_OVER = 4;

	public ProgressDialog dialog;
	public ImageButton back_btn;
	public boolean isfirst;
	public int userid = 0;
	public List<CPicdir> list = null;
	private PhotoCataAdapter cadapter;
	private final Handler handler = new MainHandler();
	ListView mlistview;
	TextView tv_title;
	/**
	 * This stays true until SEARCH_DATA_OVER is handled. While it is true, INIT_DATA_SUCEESS
	 * leaves the progress bar up and never shows the empty view.
	 */
	boolean showProgress = true;
	/**
	 * The worker thread sets this so the device scan runs at most once per activity instance, even
	 * though SEARCH_DATA_OVER calls initList again.
	 */
	boolean isRunScanTask = false;
	ProgressBar loading_process;
	LinearLayout ly_loading;
	ImageView load_icon;
	/** 定义线程池数量 */
	private final int POOL_NUM = 5;
	/** 建立线程池 */
	public ExecutorService pool;
	List<CPicdir> tmplist;
	LinearLayout ly_no_result;
	TranslateAnimation alphaAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "PhotoListAct";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_photo_gallery_g7_1);
		// The pool is created before initData because the adapter's constructor takes it, and
		// onDestroy shuts it down.
		pool = Executors.newFixedThreadPool(POOL_NUM);
		initView();
		initData();
		initEvent();
		isfirst = false;
	}

	@Override
	public void initEvent() {
		mlistview.setOnScrollListener(onScrollListener);
	}

	@Override
	public void initData() {
		list = new ArrayList<CPicdir>();
		tmplist = new ArrayList<CPicdir>();
		// MainHandler refreshes rows through cadapter.list, clearing it and refilling it from
		// tmplist.
		cadapter = new PhotoCataAdapter(this, list, userid, pool, handler);
		mlistview.setAdapter(cadapter);
		Intent data = getIntent();
		if (data != null) {
			// This is 0 when the extra is absent, and it reaches the adapter through setIntent.
			int goal = data.getIntExtra("sel_goal", 0);
			cadapter.setIntent(goal);
		}
		loading_process.setVisibility(View.VISIBLE);

		initList();
	}

	@Override
	public void initView() {

		back_btn = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		tv_title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		tv_title.setText(R.string.title_photo);
		back_btn.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.ace_list_photo_gallery_id);
		ly_loading = (LinearLayout) findViewById(R.id.id_loading_tips);
		loading_process = (ProgressBar) findViewById(R.id.id_loading_process);
		load_icon = (ImageView) findViewById(R.id.id_img);
		int[] location = new int[2];
		load_icon.getLocationOnScreen(location);

		// Moves the loading icon 50 pixels up and back, 300 ms each way, repeating until onDestroy
		// cancels it.
		alphaAnimation = new TranslateAnimation(0, 0, 0, -50);
		alphaAnimation.setDuration(300);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		load_icon.setAnimation(alphaAnimation);
		alphaAnimation.start();

		ly_no_result = (LinearLayout) findViewById(R.id.id_no_result);

	}

	@Override
	protected void onDestroy() {
		alphaAnimation.cancel();

		// Clears bitmaps cached under this activity's TAG, then stops the pool threads; the catch
		// keeps a failure here from skipping super.onDestroy.
		try {
			/** 清理此Activity使用过的资源 **/
			com.solrano.sendtopic.load.OOM_BitMapUtil
					.clearOneActivityCache(this.TAG);
			this.pool.shutdownNow();
			this.pool = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Copies every CPicdir row from the database into a new list, so an empty database gives an
	 * empty list rather than null.
	 */
	public List<CPicdir> getDirInfo() {
		List<CPicdir> alist = new ArrayList<CPicdir>();
		CPicdirDB ado = new CPicdirDB(PhotoListAct.this.getApplication());
		List<CPicdir> listtmp = ado.listallpic();
		Log.d("lx", "d  " + listtmp.size());
		for (int i = 0; i < listtmp.size(); i++) {
			CPicdir c = listtmp.get(i);
			alist.add(c);
		}
		return alist;

	}

	/**
	 * Runs on a new thread so the database read and scan stay off the main thread. If cached
	 * folders exist, INIT_DATA_SUCEESS shows them at once, and the one-time scan then refreshes
	 * them through SEARCH_DATA_SUCEESS_SPECIAL. If nothing is cached, the scan runs and
	 * SEARCH_DATA_OVER makes the handler call this method again. On that second pass the scan is
	 * already done, so it posts INIT_DATA_SUCEESS whether or not rows were found.
	 */
	public void initList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				tmplist = getDirInfo();
				if (tmplist != null && tmplist.size() > 0) {
					handler.sendEmptyMessage(INIT_DATA_SUCEESS);
					if (!isRunScanTask) {
						PicDirUtil.deal(PhotoListAct.this, PicDirUtil.getPicList(PhotoListAct.this));
						tmplist = getDirInfo();
						// Sent after tmplist is replaced with the post-scan rows, so the handler
						// copies the fresh list.
						handler.sendEmptyMessage(SEARCH_DATA_SUCEESS_SPECIAL);
						isRunScanTask = true;
					}
				} else {
					if (!isRunScanTask) {
						System.out.println("启动文件扫描................");
						PicDirUtil.deal(PhotoListAct.this, PicDirUtil.getPicList(PhotoListAct.this));
						isRunScanTask = true;
						Log.i("LoadPicTask", "pic 扫描结束...");
						handler.sendEmptyMessage(SEARCH_DATA_OVER);
					}else{
						handler.sendEmptyMessage(INIT_DATA_SUCEESS);
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 1.返回
		case R.id.phone_act_head_imbtn_back_id:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int num = data.getIntExtra("num", -1);
			System.out.println("....list........onActivityResult................"
					+ num);
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showLoadingView(boolean flg) {
		if (flg) {
			ly_loading.setVisibility(View.VISIBLE);
			mlistview.setVisibility(View.GONE);
		} else {
			ly_loading.setVisibility(View.GONE);
			mlistview.setVisibility(View.VISIBLE);
		}
	}

	public void showNoResultView(String str) {
		ly_no_result.setVisibility(View.VISIBLE);
		((TextView) ly_no_result.findViewById(R.id.show_error_status_text))
				.setText(str);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch the views
	 * and adapter that the worker thread must not.
	 */
	class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == INIT_DATA_SUCEESS) {
				Log.e(TAG, "MyHandler-->INIT_DATA_SUCEESS   list: "
						+ list.size());
				cadapter.list.clear();
				cadapter.list.addAll(tmplist);
				cadapter.notifyDataSetChanged();
				mlistview.setVisibility(View.VISIBLE);
				// Only after the scan pass has set showProgress to false does an empty list count
				// as final and show the no-result text.
				if (!showProgress) {
					loading_process.setVisibility(View.GONE);
					if (cadapter.list.size() <= 0) {
						showNoResultView(getString(R.string.tips_no_result_pic));
						mlistview.setVisibility(View.GONE);
					}
				}
			} else if (msg.what == SEARCH_DATA_SUCEESS_SPECIAL) {
				Log.e(TAG, "MyHandler-->INIT_DATA_SUCEESS  afterSearchList:"
						+ tmplist.size());
				cadapter.list.clear();
				cadapter.list.addAll(tmplist);
				cadapter.notifyDataSetChanged();
				loading_process.setVisibility(View.GONE);
			} else if (msg.what == SEARCH_DATA_OVER) {
				Log.e(TAG, "MyHandler-->SEARCH_DATA_OVER  :" + tmplist.size());
				// showProgress is set after initList starts, but the new pass's message is handled
				// later on this same thread, so it already sees false.
				initList();
				showProgress = false;
			} else if (msg.what == 6) {
				cadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * 说明：刷新图片开始加载事件
	 */
	public void loadImage() {
		// Widens the visible range by one row each way and clamps it to the list. For example,
		// rows 0 to 5 visible in a 6-row list give -1 and 6, which clamp to 0 and 5.
		int start = mlistview.getFirstVisiblePosition();
		int end = mlistview.getLastVisiblePosition();
		start = start - 1;
		end = end + 1;

		if (start < 0) {
			start = 0;
		}
		if (end >= mlistview.getCount()) {
			end = mlistview.getCount() - 1;
		}

		cadapter.imageLoad.SetLoadLimit(start, end);
		cadapter.imageLoad.UnLock();

	}

	/** 说明：滚动事件 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading pauses while the list moves and resumes for the new visible range when the
			// list comes to rest.
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				Log.e(TAG + "-->onScrollListener",
						"SCROLL_STATE_FLING--->imageLoad.Lock()");
				cadapter.imageLoad.Lock();
			} else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
				Log.e(TAG + "-->onScrollListener",
						"SCROLL_STATE_IDLE:   //滚动停止--->loadImage()");
				loadImage();
			} else if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
				Log.e(TAG + "-->onScrollListener",
						"SCROLL_STATE_TOUCH_SCROLL正在滚动--->imageLoad.Lock()");
				cadapter.imageLoad.Lock();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onResume() {

		System.out.println(TAG + "      onResume");
		// Redraws the rows whenever the screen returns to the front.
		cadapter.notifyDataSetChanged();
		super.onResume();
	}

}
