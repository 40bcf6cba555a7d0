/*
 * Shows the pictures of one folder in a grid and returns the one the user taps. The folder path
 * and the title arrive as the "dirpath" and "headtext" extras. initData lists that folder's files
 * into picList, and initEvent hands the list, the handler and the thread pool to a PictureAdapter.
 * The adapter's loader pauses during scrolling and is limited to the cells near view on rest.
 * MainHandler handles REFESH_IMAGE and MSG_SELECT_PIC and finishes with the picked file's details
 * as the result.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.PictureAdapter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.util.pic.PicDirUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

	public GridView picGridView;
	public String dirpath;// 文件夹路径
	public String headtext;

	/**
	 * These are the message codes for MainHandler; MSG_SELECT_PIC carries the tapped grid position
	 * in arg1.
	 */
	public static final int REFESH_IMAGE = 6;
	public static final int MSG_SELECT_PIC = 9;
	private TextView tv_title;
	private ImageButton back_btn;
	/** 定义线程池数量 */
	private final int POOL_NUM = 5;
	/** 建立线程池 */
	public ExecutorService pool;
	public List<FileInfo> picList = new ArrayList<FileInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_folder_one_photo);

		// Built before initEvent, which passes the pool to the adapter, and onDestroy shuts it
		// down.
		pool = Executors.newFixedThreadPool(POOL_NUM);
		Intent intent = getIntent();
		if (intent != null) {
			dirpath = intent.getExtras().getString("dirpath");
			headtext = intent.getExtras().getString("headtext");
		}
		Log.d(TAG, "dirpath:" + dirpath);

		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		System.out.println(TAG + "   onDestroy");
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

	public PictureAdapter imageAdapter;

	@Override
	public void initData() {
		// This must run before initEvent, because the adapter is built over the list it returns,
		// which replaces the initial empty list.
		picList = PicDirUtil.getPicListByDir2(this,dirpath);

	}

	@Override
	public void initEvent() {

		imageAdapter = new PictureAdapter(this, picList, handler, pool);
		picGridView.setAdapter(imageAdapter);
		picGridView.setOnScrollListener(onScrollListener);
	}

	/**
	 * 
	 * 说明：刷新图片开始加载事件
	 */
	public void loadImage() {
		int start = picGridView.getFirstVisiblePosition();
		int end = picGridView.getLastVisiblePosition();
		// Widens the visible range by three cells each way, then clamps it to the grid. For
		// example, cells 4 to 15 visible out of 20 give 1 and 18, and cells 0 to 11 give -3, which
		// clamps to 0.
		start = start - 3;
		end = end + 3;

		if (start < 0) {
			start = 0;
		}
		if (end >= picGridView.getCount()) {
			end = picGridView.getCount() - 1;
		}

		imageAdapter.imageLoad.SetLoadLimit(start, end);
		imageAdapter.imageLoad.UnLock();

	}

	/** 说明：滚动事件 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				Log.d(TAG + "-->onScrollListener",
						"SCROLL_STATE_FLING--->imageLoad.Lock()");
				imageAdapter.imageLoad.Lock();
			} else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
				Log.d(TAG + "-->onScrollListener", "滚动停止--->loadImage()");
				loadImage();
			} else if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
				Log.d(TAG + "-->onScrollListener", "正在滚动--->imageLoad.Lock()");
				imageAdapter.imageLoad.Lock();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void initView() {
		back_btn = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		tv_title = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		tv_title.setText(headtext);
		back_btn.setOnClickListener(this);
		picGridView = (GridView) findViewById(R.id.id_pic_gridview);

	}

	@Override
	protected void onResume() {

		super.onResume();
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

	class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == REFESH_IMAGE) {
				System.out.println(TAG + "  picGridView  notifyDataSetChanged......");
				imageAdapter.notifyDataSetChanged();

			} else if (msg.what == MSG_SELECT_PIC) {
				System.out.println(TAG + "  picGridView  setOnItemClickListener......pos:"+msg.arg1);
				// A negative position is ignored and the screen stays open.
				if (msg.arg1>= 0) {
					FileInfo file = picList.get(msg.arg1);
					// A publish's pick joins the upload list that the caller reads; a comment's
					// (sel_goal 10) is handed back by path only.
					if (getIntent().getIntExtra("sel_goal", 0) != 10 && !CAPP.uploadfileMap.containsKey(file.filePath)) {
						CFileM fm = new CFileM();
						fm.prevpath = "";
						fm.filepathandName = file.filePath;
						fm.size = file.fileSize;
						CAPP.addUploadList(fm);
					}
					Intent data = new Intent();
					// "num" is the upload map's size after any add, so it is the total held in
					// CAPP.uploadfileMap. A file already in the map is not added again, so num
					// stays the same.
					data.putExtra("num", CAPP.uploadfileMap.size());
					data.putExtra("name", file.fileName);
					data.putExtra("filePath", file.filePath);
					data.putExtra("size", file.fileSize);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	/** 消息处理者 */
	private final Handler handler = new MainHandler();

}
