/*
 * Paged topic list with pull-to-refresh, scroll-to-bottom paging and an outbox count badge. read()
 * runs a TradelistTask for the current pageindex with 12 items per page plus the intent's type and
 * forumid. Its callback creates the adapter for the first page or appends later pages, and marks
 * the list finished once the last page is reached. isreading blocks overlapping loads, and it
 * stays true for good after the final page. A pull waits 600 ms in GetDataTask, then resets the
 * paging state and reloads page 1 without the dialog. Separately, a size broadcast reaches handler
 * as message 100, which updates the badge.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.adapter.TradelistAdapter;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HotTopicAct extends BaseActivity 
{
	private String headtitletext;
	/**
	 * Both default to 0 when the intent lacks the extra, and both are passed to the task
	 * unchanged.
	 */
	private int type = 0;
	private int forumid = 0;
	private View bottomview;
	private ListView listview;//PullToRefreshListView 里面的那个 listview
	private PullToRefreshListView pullToRefreshListView;
	private ExecutorService pool;
	private boolean isfilter = false;
	private View phone_ace_layou_post_pr_layout_id;
	private TextView phone_ace_text_post_number;  //发件箱数量
	
	/**发件尺寸大小的广播**/
	private SendSizeBroadcastReciver sendSizeReciver=null;
	
	private Handler handler = new Handler()
	{   
		@Override
		public void handleMessage(Message msg) 
		{  
			super.handleMessage(msg);
			// When arg1 is 2 the message is only logged; otherwise obj must be an Integer count,
			// and the cast throws if it is not.
			if (msg.what == 100)
			{
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
				if (msg.arg1 != 2)
				{
					int num = (Integer) msg.obj; 
					Log.v(HXY, "当前发帖数量:" + num);
					showpostprocess(num);
				}
				
			}
		}
		
	};
	
	/**
	 * 接收发帖尺寸的广播
	 */
	public void registerMyReceiver3()
	{
		sendSizeReciver=new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		this.registerReceiver(sendSizeReciver, intentFilter);
	}
	
	private void showpostprocess(int num) 
	{
		// A negative count matches neither branch, so the badge is left as it was.
		if (num > 0) 
		{
			phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
			phone_ace_text_post_number.setText(num + "");
			phone_ace_text_post_number.setVisibility(View.VISIBLE);
		} 
		else if (num == 0) 
		{
			phone_ace_text_post_number.setText("");
			phone_ace_text_post_number.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.onResume();
		initIntentData();//获取intent传过来的数据
		backkeyExit = isfilter;
		setContentView(R.layout.flea_market_filter_view);
		initView();
		// Only shows the error here; initData still calls read(), which checks the network again
		// for page 1 and returns early.
		if (!SystemUtil.isNetworkAvilable(context))
		{
			this.showError(R.string.public_text_no_network);
		}	
		initEvent();
		initData();
		
		// Registered after initView, so the badge views exist before any count message can arrive.
		registerMyReceiver3();
		
		// Seeds the badge from stored data, so it is correct before the first broadcast.
		int sendtopicnum = ArticleAdo.isHaveSend(context);//获取发帖的数量
		this.showpostprocess(sendtopicnum);//显示发帖的数量
		
		CRuntime.goToFirstPage(this.classname);
	}
	
	private void initIntentData()
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			type = intent.getIntExtra("type",0);
			forumid = intent.getIntExtra("forumid",0);
			headtitletext = intent.getStringExtra("title");
		}
	}
	
	@Override
	protected void initView() 
	{
		super.initView();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.flea_market_look_over_filter_list);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// The task only delays and checks the network; the actual reload happens in its
				// onPostExecute.
				new GetDataTask().execute();
				
			}

		});
		
		listview = pullToRefreshListView.getRefreshableView();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomview = (View) inflater.inflate(
				com.solrano.sendtopic.R.layout.flea_market_loading, null);
		if(listview != null)
		{
			// The footer serves as the loading row that showListViewBottom and hideListViewBottom
			// toggle around each load.
			listview.addFooterView(bottomview);
		}
		if (headtitle != null && isfilter)
		{
			headtitle.setText(headtitletext);
		}
		// Three fixed threads and an unbounded queue, so tasks queue instead of being rejected
		// while the pool runs; it is passed to each new adapter and stopped in onDestroy.
		pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		
		
		phone_ace_mine_ico_fatie = (ImageView)findViewById(R.id.phone_ace_mine_ico_fatie);
		phone_ace_layou_post_pr_layout_id = this.findViewById(R.id.phone_ace_layou_post_pr_layout_id);
		phone_ace_text_post_number = (TextView)this.findViewById(R.id.phone_ace_text_post_number);
	}
	private ImageView phone_ace_mine_ico_fatie;


	@Override
	protected void initEvent() 
	{
		super.initEvent();
		phone_ace_mine_ico_fatie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PublishAct.class);
				intent.putExtra("typeid",1);
				intent.putExtra("forumid",AppInfo.FORUMID);
				// The same cid that the gh button in ExchangeMethodAct returns, with its label
				// passed as cidname.
				intent.putExtra("defaultcid", 21);
				intent.putExtra("cidname", "话题");
				startActivity(intent);
			}
		});
		if (listview != null) 
		{
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) 
				{
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态
						// getCount includes the footer. For example, with 12 rows plus the footer
						// the count is 13, so this fires when position 12, the footer, is visible.
						if (view.getLastVisiblePosition() == view.getCount() - 1) 
						{
							Log.v(HXY,"滚到了最底部,可以读取数据了");
							// Stops a second page request while one is loading, and stops all
							// requests once loadOver has left isreading true.
							if (!isreading) {
								pageindex++;
								read();
							}
						}
						// Lock is called for touch scroll and fling, and UnLock with the list once
						// scrolling is idle, so the two calls pair around each scroll.
						CIM.from(context).UnLock(listview);
						break;
	
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动状态
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动
						CIM.from(context).Lock();
						break;
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		super.initData();
		if (headtitle != null)
		{
			headtitle.setText(headtitletext);
		}
		// First load of page 1, with the loading dialog because this is not a pull refresh.
		read();
	}
	//显示加载中
	private void showLoading() 
	{
		Msg.showdialog(act, "正在读取数据...");
	}
	//隐藏加载中
	private void hideLoading() {
		Msg.hideDialog();
	}

	private void showError() {
		//暂未处理出错的情况
	}


	
	private TradelistAdapter adapter = null;

	//上滑分页
	private boolean isreading = false;
	/**
	 * Page numbers start at 1; read() runs its network check and dialog only for page 1.
	 */
	private int pageindex = 1;
	private int pagesize = 12;
	private boolean isover = false;
	/** 加载完毕 */
	private void loadOver() {
		// With isover set, the callback no longer clears isreading, so every later read() returns
		// at once.
		isover = true;
		listview.removeFooterView(bottomview);
	}
	
	//刷新
	private void initListViewPage() {
		// Resetting adapter to null makes the next result build a fresh adapter instead of
		// appending to the old rows.
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
	}
	
	public void read()
	{
		read(false);
	}
	private void read(final boolean ispullRefresh) 
	{
		// Drops the call when a load is in progress; no request is queued for later.
		if (isreading) return;
		if (pageindex == 1) 
		{
			CIM.from(context).Restore();
			if (!SystemUtil.isNetworkAvilable(context)) 
			{
				showError(R.string.public_text_no_network);
				return;
			}
			if(!ispullRefresh)//如果是下拉刷新,就不显示对话框
			{
				showLoading();
			}
		}
		hideError();
		// Set before the task starts, so a scroll event during the load cannot begin a second
		// request.
		isreading = true;

		TradelistTask task = new TradelistTask(act);
		task.setContext(context).setPage(pageindex).setPagesize(pagesize).setTopicType(type, forumid);
		task.setListener(new TradelistTask.TradelistLoadOver() 
		{
			@Override
			public void onOver(TopicListPageBean result) 
			{
				if (result == null) 
				{
					// Rolls the page back so the next bottom scroll retries it: if page 3 fails,
					// pageindex returns to 2, and the next scroll requests 3 again.
					if (pageindex > 1) pageindex--;
					showError(R.string.public_text_no_network);
					if (headtitle != null)
					{
						headtitle.setText(headtitletext);
					}
				}
				// For page 1 the list is hidden and the message is shown in place of it; for later
				// pages the message appears as a toast and the page is rolled back.
				if (result != null && result.errortype > 0) 
				{
					if (pageindex == 1) 
					{
						listview.setVisibility(View.GONE);
						showError(result.msg);
						if (headtitle != null)
						{
							headtitle.setText(headtitletext);
						}
					} 
					else 
					{
						Msg.show(context, result.msg);
						pageindex--;
					}
				} 
				else if (result != null) 
				{
					List<TopicBean> list = result.topiclist;
					if (adapter == null) 
					{
						adapter = new TradelistAdapter(context, listview, pool);
						adapter.setList(list);
						listview.setAdapter(adapter);
					} 
					else 
					{
						adapter.add(list);
						adapter.update();
					}
					// For example, a total of 30 with pagesize 12 gives ceil(2.5) = 3, so loading
					// finishes after page 3. A total of 0 gives 0, so page 1 already counts as the
					// last page.
					if (pageindex >= Math.ceil(result.total * 1.0 / pagesize)) 
					{
						// 已加载完成
						loadOver();
					} 
					listview.setVisibility(View.VISIBLE);
					DefaultAct.noticeMessage(result.msgcount);
				}
				// Only a list that is not finished may load again; after the last page isreading
				// stays true until initListViewPage resets it.
				if (!isover)
				{
					isreading = false;
				}
				if(!ispullRefresh)//如果是下拉刷新,就不隐藏对话框
				{
					hideLoading();
				}
				// Pairs with showListViewBottom just before exec, so the footer is hidden whatever
				// the result.
				SystemUtil.hideListViewBottom(listview, bottomview);
			}
		});
		SystemUtil.showListViewBottom(listview, bottomview);
		// Started only after the listener is attached, so the callback cannot be missed.
		task.exec();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Undoes registerMyReceiver3 and shuts down the pool that the adapters use.
		unregisterReceiver(sendSizeReciver);
		SystemUtil.stopThreadPool(pool);
	}
	/** 获取新数据的异步任务*/
	private class GetDataTask extends AsyncTask<Void, Void, String[]> 
	{
		@Override
		protected String[] doInBackground(Void... params) {
			try 
			{
				// The 600 ms pause happens only with a network; an empty array then means success,
				// and null means no network or an exception.
				if (SystemUtil.isNetworkAvilable(context)) 
				{
					Thread.sleep(600);
					return new String[0];
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// The pull indicator is ended in both cases; only success resets the paging and
			// reloads page 1.
			pullToRefreshListView.onRefreshComplete();
			if (result != null)
			{
				initListViewPage();//刷新
				read(true);
			}
			else
			{
				Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
			}
			super.onPostExecute(result);
		}
	}

}
