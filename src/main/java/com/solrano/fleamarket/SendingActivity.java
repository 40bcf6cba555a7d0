/*
 * Shows the outbox, a list of articles kept in static fields so they outlive the activity and
 * other classes can change them through addArticle2List and removeArticle2List. On creation the
 * adapter is bound to articleList. InitDataTask then reads the user's drafts and their attachments
 * from local storage, once per process, and merges them in on the main thread. Send results arrive
 * through a broadcast receiver and through UploadReceive, which are both given the same MyHandler.
 */
package com.solrano.fleamarket;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.adapter.DraftBoxAdpter;
import com.solrano.fleamarket.ado.PhoneMarketTopicAdo;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.fleamarket.send.SendResultBroadcastReciver;
import com.solrano.fleamarket.send.UploadReceive;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.cache.PhoneTopicAdo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendingActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG="SendingActivity";
	 ImageButton btn_back;
	 TextView headText;
	 ListView  listview;
	 DraftBoxAdpter draftAdapter;
	 /**
	  * Shared list backing the adapter; the newest entries sit at index 0.
	  */
	 public static List<Article> articleList=new ArrayList<Article>();
	 /**
	  * Index of articleList by topic cid, used to skip drafts already listed; the two are changed
	  * together.
	  */
	 public static Map<Integer, Article> articleMap=new HashMap<Integer, Article>();
	 SendResultBroadcastReciver  sendResultReciver;
	 /**
	  * Static pool of four workers shared by all instances; onCreate recreates it only if it has
	  * been set to null.
	  */
	 public static ExecutorService pool=Executors.newFixedThreadPool(4);
	 public static final int POOL_NUM=4;
	 /**
	  * Built during field initialisation on the main thread, so the no-argument constructor ties
	  * it to the main looper.
	  */
	 Handler  handler=new MyHandler();
	 /**
	  * Set after the first full draft load, so later instances in the same process skip reading
	  * storage.
	  */
	 public static boolean isLoadDraft=false;
	 /**
	  * A draft whose attachments are fully uploaded therefore shows 99, not 100.
	  */
	 final int progress_scale=99;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ace_post_outbox_g3);
		initView();
		initData();
		initEvent();
		registerMyReceiver();
		if(pool==null) pool= Executors.newFixedThreadPool(4);
		backkeyExit=false;
	}
	
	public void registerMyReceiver() {
		 sendResultReciver = new SendResultBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, which is built around this
		// activity's handler.
		intentFilter.addAction("com.solrano.action.broad.result");
		registerReceiver(sendResultReciver,intentFilter);
	}

	@Override
	public void initView() {
		listview=(ListView)findViewById(R.id.flea_ace_post_list_out_box_id);
		btn_back=(ImageButton)findViewById(R.id.include_head_btn_back);
		btn_back.setOnClickListener(this);
		headText= (TextView)findViewById(R.id.include_head_title_normal);
	}

	@Override
	public void initData() {
		if(headText!=null)headText.setText("发件箱");
		draftAdapter=new DraftBoxAdpter(this,articleList);
	    listview.setAdapter(draftAdapter);
	    InitDataTask task=new InitDataTask();
	    task.execute();
	}
	
	@Override
	public void initEvent() {
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_head_btn_back) {
			System.out.println("SendingActivity     back  ");
			finish();
		}
	}

	/**
	 * Reads drafts into its own infoList on a background thread; onPostExecute copies them into
	 * the shared list on the main thread. The String[] result is always null.
	 */
	private class InitDataTask extends AsyncTask<Void, Void, String[]> {
		List<Article> infoList = new ArrayList<Article>();

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				System.out.println("初始化草稿箱列表.................");
				if(!isLoadDraft){
					System.out.println("初始化草稿箱列表...............start..");
					
					PhoneMarketTopicAdo ado = new PhoneMarketTopicAdo(context);
					PhoneTopicAdo ado2 = new PhoneTopicAdo(context);
					List<PublishInfo> tlist = ado.getDraftTopicList(UserBean.userid, 0);
					Log.e(TAG,UserBean.userid+"----draft size: "+tlist.size());
					for (PublishInfo bean : tlist) {
						Article info = new Article();
						info.topicBean=bean;
						List<TopicAttachmentBean> talist = ado2.getAttachmentList(bean.id);
						int uploadsize = 0;
						int filesize = 0;
						for (TopicAttachmentBean b : talist) {
							info.add(b);
							uploadsize += b.uploadsize;
							filesize += b.filesize;
							Log.v(TAG, "b.uploadsize:" + b.uploadsize +"----"+ b.filesize);
						}
						// Example: 50 of 200 bytes uploaded gives 99 * 0.25 = 24.75, cast to 24.
						// With filesize 0 and nothing uploaded, 0/0f is NaN and the cast gives 0.
						int scale = (int) (progress_scale*(uploadsize / (float) filesize));
						Log.v(TAG, info.topicBean.title+ "==b.uploadsize:" + scale +" | "+uploadsize+" | "+filesize);
						info.rate=scale;
						infoList.add(info);
						
					}
					isLoadDraft = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			   System.out.println("SendingActivity 初始化native数据-->Complete ----size:"+ infoList.size());
				if (infoList != null && infoList.size() > 0) {
					for (Article bean : infoList) {
						// Drafts whose cid is already indexed are skipped. Each draft is inserted
						// at index 0, so the drafts end up in reverse of the order they were read.
						if(articleMap.get(bean.topicBean.cid)==null) {
							addArticle2List(bean);
						}
					}
				}
				draftAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onResume() {
		 // The static list may have changed while the screen was hidden.
		 draftAdapter.notifyDataSetChanged();
		 UploadReceive.getInstance().setMainHandler(handler);//重新设置主线程Handler
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		 unregisterReceiver(sendResultReciver);
		super.onDestroy();
	}
    
    public static void addArticle2List(Article info) {
    	Log.v("send", "0addArticle2List   size:" + articleList.size());
    	 articleList.add(0,info);
    	 articleMap.put(info.topicBean.cid, info);
    	 Log.v("send", "1addArticle2List   size:" + articleList.size());
    }
    
    /**
     * Removes from the list and the map under the shared lock, and only prints any exception. The
     * adapter is not notified here.
     */
    public static void removeArticle2List(Article info) {
        synchronized(object){
        	try {
        		Log.v("send", "0size:" + articleList.size() + "  removeArticle2List: " + info.topicBean.title);
        		 articleList.remove(info);
        		 articleMap.remove(info.topicBean.cid);
            	 Log.v("send", "1size:" + articleList.size() + "  removeArticle2List: " + info.topicBean.title);
        	}catch(Exception ex){ ex.printStackTrace(); }
        }
     }
    private static Object object=new Object();
   
	
	 /**
	  * Each handled code only calls notifyDataSetChanged, because status and progress live in the
	  * shared Article objects. Codes not tested here, such as STOP_SPLASH, are ignored.
	  */
	 public class MyHandler extends Handler {
			public final static int  STOP_SPLASH=10;	
			public final static  int SEND_ARTICLE_SUCCESS=11;
			public final static  int SEND_ARTICLE_FAIL=12;
			public final static int SEND_ARTICLE_NET_ERROR=13;
			public final static int RESEND_ARTICLE=15;
			public final static int MSG_GETDATA_FINISH=1;//数据请求完毕
			public final static int SET_PHONE_TYPE=20;
			public static final int MSG_REFESH_PROGRESS=21;//进度刷新

			public static final int MSG_GETDATA_EMPTY = 4;
			public static final int MSG_GETDATA_NEW = 5;
			public static final int MSG_GETDATA_NEW_NO = 6;
			public static final int MSG_GETDATA_NETWORK_NO = 7;
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg); 
				Log.e(TAG, "handler msg.what："+msg.what);
				if(msg.what==SEND_ARTICLE_SUCCESS) {//发表成功
				  	draftAdapter.notifyDataSetChanged();
					System.out.println(".........SEND_ARTICLE_SUCCESS............"+msg.arg1);
				}else if(msg.what== SEND_ARTICLE_FAIL){//发表失败
					System.out.println(".........SEND_ARTICLE_FAIL............");
					draftAdapter.notifyDataSetChanged();
				}else if(msg.what== SEND_ARTICLE_NET_ERROR){//网络错误
					System.out.println("mainhandler........SEND_ARTICLE_NET_ERROR............");
					draftAdapter.notifyDataSetChanged();
				}else if(msg.what== RESEND_ARTICLE){//重新发送
					draftAdapter.notifyDataSetChanged();
				}else if(msg.what== MSG_REFESH_PROGRESS){//进度刷新
					draftAdapter.notifyDataSetChanged();
				}
			}

		}
}
