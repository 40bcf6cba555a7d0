/*
 * Shows two lists of Article items, an outbox list and a _caogao list, each backed by a static
 * list plus a map keyed by topic id so that no id is added twice. Every onResume starts
 * InitDataTask, which reads the user's draft topics off the main thread and sorts each one by its
 * status. It works out an upload rate from the topic's attachments, and then on the main thread
 * adds only ids not yet in the maps. Send results arrive through a broadcast receiver and
 * UploadReceive, both wired to MyHandler, which refreshes the adapters. Other classes change the
 * static lists through the add and remove methods.
 */
package com.solrano.sendtopic;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.sendtopic.adapter.DraftBoxAdpter;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.send.SendResultBroadcastReciver;
import com.solrano.sendtopic.send.UploadReceive;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicDraftBean;
import com.solrano.sjgslib.cache.PhoneNewTopicAdo;
import com.solrano.sjgslib.cache.PhoneTopicAdo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发帖页面
 */
public class SendingActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * Upper bound of Article.rate: a fully uploaded topic gets 99, not 100.
	 */
	final int progress_scale=99;
	/**
	 * Set to true only after a background load finishes without an exception; nothing here resets
	 * it.
	 */
	public static boolean isLoadDraft=false;
	
	ListView listview_caogao;
	ListView listview;
	public static DraftBoxAdpter draftAdapter;
	/**
	 * Static, so entries outlive this activity; addArticle2List inserts at index 0, so the newest
	 * entries show first, and articleMap lets lookups by topic id skip duplicates.
	 */
	public static List<Article> articleList = new ArrayList<Article>();
	public static Map<Integer, Article> articleMap = new HashMap<Integer, Article>();
	SendResultBroadcastReciver sendResultReciver;
	
	public  static DraftBoxAdpter draftAdapter_caogao;

	public static List<Article> articleList_caogao = new ArrayList<Article>();
	public static Map<Integer, Article> articleMap_caogao = new HashMap<Integer, Article>();
	
	

	TextView headText;
	ImageButton btn_back;
	RadioButton id_resources_radbtn_caogao,id_resources_radbtn_send;
	RadioGroup rg;
	
	public static final int POOL_NUM = 4;
	public static ExecutorService pool = Executors.newFixedThreadPool(POOL_NUM);// 同时提交4个
	/**
	 * Lock held only by the two remove methods; the add methods do not take it.
	 */
	private static Object object = new Object();
	
	/**
	 * Posted to MyHandler by draftAdapter_caogao, the only adapter given the handler in initData.
	 */
	public static final int MSG_caogao_send = 1000;
	
	
	
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ace_post_outbox_g3);
		initView();
		initData();
		initEvent();
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		registerMyReceiver();
		if (pool == null)
		{
			pool = Executors.newFixedThreadPool(4);
		}
	}
	public void registerMyReceiver(){
		// Passing the handler routes send-result broadcasts into MyHandler.handleMessage.
		sendResultReciver=new SendResultBroadcastReciver(handler);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.solrano.action.broad.result");
		registerReceiver(sendResultReciver, filter);
	}

	public void initView()
	{
		listview = (ListView) findViewById(R.id.ace_post_list_out_box_id);
		

		btn_back = (ImageButton) findViewById(R.id.phone_act_head_imbtn_back_id);
		btn_back.setOnClickListener(this);

		headText = (TextView) findViewById(R.id.phone_act_head_title_text_id);
		
		listview_caogao=(ListView) findViewById(R.id.ace_post_list_out_box_id_caogao);

	}

	public void initData()
	{
		if (headText != null)
		{
			headText.setText("发件箱");
		}
	
		draftAdapter = new DraftBoxAdpter(this, articleList);
		listview.setAdapter(draftAdapter);
		
		draftAdapter_caogao=new DraftBoxAdpter(this, articleList_caogao);
		draftAdapter_caogao.setHandler(handler);
		listview_caogao.setAdapter(draftAdapter_caogao);
		
		
	}

	public void initEvent()
	{
		id_resources_radbtn_send=(RadioButton) findViewById(R.id.id_resources_radbtn_send);
		id_resources_radbtn_send.setOnClickListener(this);
		id_resources_radbtn_caogao=(RadioButton) findViewById(R.id.id_resources_radbtn_caogao);
		id_resources_radbtn_caogao.setOnClickListener(this);
		
	}
	public void onClick(View v)
	{

		int viewid = v.getId();
		if (v.getId() == R.id.phone_act_head_imbtn_back_id)
		{
			System.out.println(TAG+"     back  ");
			finish();
		}
		else if (viewid == R.id.id_resources_radbtn_send)
		{
			Log.v(TAG, "切换到 发件箱");
			listview.setVisibility(View.VISIBLE);
			listview_caogao.setVisibility(View.GONE);
			draftAdapter.notifyDataSetChanged();
		}
		else if (viewid == R.id.id_resources_radbtn_caogao)
		{
			Log.v(TAG, "切换到 草稿箱.................");
			listview.setVisibility(View.GONE);
			listview_caogao.setVisibility(View.VISIBLE);
			draftAdapter_caogao.notifyDataSetChanged();
		}

	}

	protected void onResume()
	{

		try
		{
			// The task runs asynchronously, so the two notify calls below refresh only the current
			// contents; onPostExecute refreshes again once new items are added.
			new InitDataTask().execute();
			
			draftAdapter.notifyDataSetChanged();
			draftAdapter_caogao.notifyDataSetChanged();
			// Re-registered on every resume so that upload progress from the UploadReceive
			// singleton reaches this activity's handler.
			UploadReceive.getInstance().setMainHandler(handler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onResume();
	}
	/**
	 * Created at construction, before onCreate, so registerMyReceiver and initData never receive a
	 * null handler.
	 */
	Handler handler=new MyHandler();
	public class MyHandler extends Handler{
		public static final int MSG_GETDATA_EMPTY = 4;
		public static final int MSG_GETDATA_FINISH = 1;
		public static final int MSG_GETDATA_NETWORK_NO = 7;
		public static final int MSG_GETDATA_NEW = 5;
		public static final int MSG_GETDATA_NEW_NO = 6;
		public static final int MSG_REFESH_PROGRESS = 21;
		public static final int RESEND_ARTICLE = 15;
		public static final int SEND_ARTICLE_FAIL = 12;
		public static final int SEND_ARTICLE_NET_ERROR = 13;
		public static final int SEND_ARTICLE_SUCCESS = 11;
		public static final int SET_PHONE_TYPE = 20;
		public static final int STOP_SPLASH = 10;
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Log.e(TAG, "handler msg.what："+msg.what);
			// Every message except MSG_caogao_send only redraws the outbox list; the null checks
			// cover messages that arrive after onDestroy has cleared draftAdapter.
			if (msg.what == SEND_ARTICLE_SUCCESS)
			{

				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
				System.out.println(".........SEND_ARTICLE_SUCCESS............"
						+ msg.arg1);
			}
			else if (msg.what == SEND_ARTICLE_FAIL)
			{
				System.out.println(".........SEND_ARTICLE_FAIL............");
				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
			}
			else if (msg.what == SEND_ARTICLE_NET_ERROR)
			{
				System.out.println("mainhandler........SEND_ARTICLE_NET_ERROR............");
				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
			}
			else if (msg.what == RESEND_ARTICLE)
			{
				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
			}
			else if (msg.what == MSG_REFESH_PROGRESS)
			{
				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
			}
			else if (msg.what == MSG_caogao_send)
			{
				if (draftAdapter != null)
				{
					draftAdapter.notifyDataSetChanged();
				}
				if (draftAdapter_caogao != null)
				{
					draftAdapter_caogao.notifyDataSetChanged();
				}
				
				// Switches the visible list to the outbox by running the same onClick branch as a
				// user tap.
				id_resources_radbtn_send.performClick();
				Log.e(TAG, "-->   id_resources_radbtn_send.performClick");
			}
		}
	}
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(sendResultReciver);
		// addArticle2List and MyHandler check for null, so updates after destruction stop
		// redrawing the outbox list.
		draftAdapter=null;
		super.onDestroy();
	}
	private class InitDataTask extends AsyncTask<Void, Void, String[]>
	{
		/**
		 * Filled on the background thread and read only in onPostExecute, on the main thread,
		 * after doInBackground returns.
		 */
		List<Article> infoList = new ArrayList<Article>();
		List<Article> infoList_caogao = new ArrayList<Article>();

		protected String[] doInBackground(Void... params)
		{

			try
			{
				System.out.println("初始化草稿箱列表.................");
				System.out.println("初始化草稿箱列表...............start..");
				PhoneNewTopicAdo  curTopicAdo= new PhoneNewTopicAdo(mContext);
		        PhoneTopicAdo topicAdo = new PhoneTopicAdo(mContext);
				List<TopicDraftBean> draftList = curTopicAdo.getNewDraftTopicList(UserBean.userid,0);
				
				Log.e(TAG, UserBean.userid+"----draft size: " + draftList.size());
				for (TopicDraftBean bean : draftList)
				{
					Article info = new Article();
					info.topicBean = bean;
					// Status 0 goes to the _caogao list and any other status goes to the outbox
					// list.
					if(info.topicBean.status==0){
						// Ids already in the map are skipped before the attachment query runs.
						if (articleMap_caogao.get(info.topicBean.id) == null)
						{
							
							List<TopicAttachmentBean> talist = topicAdo
									.getAttachmentList(bean.id);
							int allSize = 0;
							int uploadSize = 0;
							for (TopicAttachmentBean b : talist)
							{
								info.add(b);
								uploadSize += b.uploadsize;
								allSize += b.filesize;
								Log.v(TAG, "b.uploadsize:" + b.uploadsize+"----"+b.filesize);
								
							}
							// Example: uploadSize 50 and allSize 200 give 0.25*99 = 24.75,
							// truncated to 24. With no attachments, 0f/0f is NaN, which casts to
							// 0.
							int rate = (int) (((float) uploadSize / (float) allSize)*progress_scale);
							
							Log.v(TAG, info.topicBean.title+"==b.uploadsize:"+rate+" | "+uploadSize+" | "+allSize);
							info.rate = rate;
							infoList_caogao.add(info);
						}
					}else{
						
						if (articleMap.get(info.topicBean.id) == null)
						{
							List<TopicAttachmentBean> talist = topicAdo
									.getAttachmentList(bean.id);
							int allSize = 0;
							int uploadSize = 0;
							for (TopicAttachmentBean b : talist)
							{
								info.add(b);
								uploadSize += b.uploadsize;
								allSize += b.filesize;
								Log.v(TAG, "b.uploadsize:" + b.uploadsize+"----"+b.filesize);
								
							}
							int rate = (int) (((float) uploadSize / (float) allSize)*progress_scale);
							
							Log.v(TAG, info.topicBean.title+"==b.uploadsize:"+rate+" | "+uploadSize+" | "+allSize);
							info.rate = rate;
							infoList.add(info);
						}
					}
					
				}
				// Not reached if any query or loop step throws; the exception is printed and
				// partial results still reach onPostExecute.
				isLoadDraft=true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String[] result)
		{
			
			System.out.println(TAG + " 初始化native数据-->Complete ----size:"
					+ infoList.size());
			if (infoList != null && infoList.size() > 0)
			{
				for (Article bean : infoList)
				{
					// Checked again on the main thread because the maps may have gained these ids
					// while the task ran.
					if (articleMap.get(bean.topicBean.id) == null)
					{
						addArticle2List(bean);
					}
				}
			}
			if (infoList_caogao != null && infoList_caogao.size() > 0)
			{
				for (Article bean : infoList_caogao)
				{
					if (articleMap_caogao.get(bean.topicBean.id) == null)
					{
						addArticle2List_caogao(bean);
					}
				}
			}
			if (draftAdapter != null)
			{
				draftAdapter.notifyDataSetChanged();
			}
			draftAdapter_caogao.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
	/**
	 * Not synchronized: adds to the front of the list, and put replaces any map entry for the same
	 * id.
	 */
	public static void addArticle2List(Article info){
		try
		{
			articleList.add(0, info);
			articleMap.put(new Integer(info.topicBean.id), info);
			if(draftAdapter!=null){
				draftAdapter.notifyDataSetChanged();
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The list removes by equals on the Article; the map removes by topic id.
	 */
	public static void removeArticle2List(Article info){
		synchronized (object){
			try
			{
				articleList.remove(info);
				articleMap.remove(Integer.valueOf(info.topicBean.id));		
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	public static void addArticle2List_caogao(Article info){
		try
		{
			articleList_caogao.add(0, info);
			articleMap_caogao.put(new Integer(info.topicBean.id), info);
			if(draftAdapter_caogao!=null){
				draftAdapter_caogao.notifyDataSetChanged();
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void removeArticle2List_caogao(Article info){
		synchronized (object){
			try
			{
				articleList_caogao.remove(info);
				articleMap_caogao.remove(Integer.valueOf(info.topicBean.id));			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
