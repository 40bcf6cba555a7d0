/*
 * Outbox screen that lists the articles in the static articleList through DraftBoxAdpter and
 * refreshes when send-status messages arrive. The list, the map and a fixed pool of four threads
 * are static, so they outlive any single instance of the screen. onCreate registers a receiver for
 * "com.solrano.action.broad.result" that forwards to handler, and onDestroy unregisters it.
 * onResume also hands the same handler to the UploadReceive singleton. Each status message that
 * the handler recognises only calls notifyDataSetChanged, so the adapter redraws from the shared
 * list.
 */
package com.solrano.fleamarket;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.adapter.DraftBoxAdpter;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.send.SendResultBroadcastReciver;
import com.solrano.sendtopic.send.UploadReceive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FleaSendingActivity extends BaseActivity implements View.OnClickListener {
	
	ListView listview;
	ImageButton btn_back;
	TextView headText;
	DraftBoxAdpter draftAdapter;
	private final String TAG = "cj";
	public static boolean isLoadDraft = false; 
	/**
	 * Static, so the articles stay across instances of the screen; initData passes this list to
	 * the adapter.
	 */
	public static List<Article> articleList = new ArrayList<Article>();
	public static Map<Integer, Article> articleMap = new HashMap<Integer, Article>();
	public static final int POOL_NUM = 4;
	/**
	 * Created once, when the class loads, with POOL_NUM (4) threads; onCreate rebuilds it only if
	 * the field has been set to null.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(POOL_NUM);
	private  static Object object = new Object();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ace_post_outbox_g3);
		initView();
		initData();
		initEvent();
		// handler is a field initializer, so it already exists when the receiver is built with it
		// here.
		registerMyReceiver();
		if(pool == null)
		{
			pool = Executors.newFixedThreadPool(POOL_NUM);
		}
	}
	
	
	SendResultBroadcastReciver sendResultReciver;
	/**注册广播*/
	public void registerMyReceiver()
	{
		// The receiver is given the handler so that received broadcasts can reach the list through
		// handler messages.
		sendResultReciver=new SendResultBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.result");
		this.registerReceiver(sendResultReciver, intentFilter);
	}
	
	
	
	
	@Override
	public void initView() {
		listview = (ListView) findViewById(R.id.ace_post_list_out_box_id);
		btn_back = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		btn_back.setOnClickListener(this);
		headText = (TextView) findViewById(R.id.phone_act_head_title_text_id);
	}

	@Override
	public void initData() {
		
		if (headText != null)
			headText.setText("发件箱");
		// Needs listview from initView, so initView must run before initData.
		draftAdapter = new DraftBoxAdpter(FleaSendingActivity.this,
				articleList);
		listview.setAdapter(draftAdapter);
	}

	@Override
	public void initEvent() {}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_act_head_imbtn_back_id) {
			System.out.println("cj     back  ");
			finish();
		}
	}

	/**
	 * An inner, non-static class, so it can reach draftAdapter. Of the codes declared here, only
	 * SEND_ARTICLE_SUCCESS, SEND_ARTICLE_FAIL, SEND_ARTICLE_NET_ERROR, RESEND_ARTICLE and
	 * MSG_REFESH_PROGRESS are acted on; every other code is only logged.
	 */
	public class MyHandler extends Handler {

		public final static int MSG_GETDATA_FINISH 	= 1;
		public final static int MSG_GETDATA_NEW 		= 5;
		public final static int MSG_GETDATA_EMPTY 		= 4;
		
		public final static int  MSG_GETDATA_NEW_NO	= 6;	
		public final static int  MSG_GETDATA_NETWORK_NO     = 7;

		public final static int STOP_SPLASH         		=10;
		public final static int SEND_ARTICLE_SUCCESS       =11;
		public final static int SEND_ARTICLE_FAIL          =12;
		public final static int SEND_ARTICLE_NET_ERROR     =13;
		public final static int RESEND_ARTICLE             =15;
		public final static int MSG_REFESH_PROGRESS        =21; 
		public final static int SET_PHONE_TYPE             =20; 
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("cj", "handler msg.what："+msg.what);
			// Every handled branch does the same thing, refreshing the adapter; they differ only
			// in what they print.
			if (msg.what == SEND_ARTICLE_SUCCESS) {
				draftAdapter.notifyDataSetChanged();
				System.out.println(".........SEND_ARTICLE_SUCCESS............"+msg.arg1);
			} else if (msg.what == SEND_ARTICLE_FAIL) {
				System.out.println(".........SEND_ARTICLE_FAIL............");
				draftAdapter.notifyDataSetChanged();
			} else if (msg.what == SEND_ARTICLE_NET_ERROR) {
				System.out.println("mainhandler........SEND_ARTICLE_NET_ERROR............");
				draftAdapter.notifyDataSetChanged();  
			} else if (msg.what == RESEND_ARTICLE) {
				draftAdapter.notifyDataSetChanged();
			}
			else if(msg.what == MSG_REFESH_PROGRESS)
			{
				draftAdapter.notifyDataSetChanged();
			} 
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread, so these messages run on the UI thread where touching the adapter is
	 * allowed.
	 */
	Handler handler = new MyHandler();
	
	
	@Override
	protected void onResume() {
		// Redraws from the shared list first, so changes made while the screen was paused appear
		// before new messages arrive.
		draftAdapter.notifyDataSetChanged();
		UploadReceive.getInstance().setMainHandler(handler);
		super.onResume();
	}


	final int progress_scale = 99;

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate; leaving a receiver registered after destroy
		// leaks it.
		this.unregisterReceiver(sendResultReciver);
		super.onDestroy();
	}
	
	
}
