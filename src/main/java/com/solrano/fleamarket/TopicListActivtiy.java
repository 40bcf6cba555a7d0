/*
 * Shows a paged list of topics with pull-to-refresh, and can be narrowed by filter ids and
 * location passed in the launching intent. onCreate reads the intent extras first, because whether
 * any filter id is positive decides the layout, the list id and the title. It then wires the
 * listeners and starts the first read. Each read runs a TradelistTask for the current pageindex;
 * its callback creates or extends the adapter, rolls the page back on failure, and ends paging at
 * the last page. Broadcasts from a SendSizeBroadcastReciver reach the handler, which either
 * updates the pending-post badge or reloads the list once sending finishes.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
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
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 话题首页
 * 
 */
public class TopicListActivtiy extends BaseActivity {
	private RelativeLayout homeaddressbtn;
	private TextView include_head_text_loction;
	private ListView listview;
	private View bottomview;
	private Button filterbtn;
	private LocationClient mLocClient;
	//定位地址
	private String province,city,district,street,streetNumber,addrstr;	
	//定位经纬度
	private double longitude=-1.0,latitude=-1.0;
	private ImageButton publishbtn;
	private LinearLayout myself;
	private ExecutorService pool; // 线程池
	/**
	 * Filter ids from the intent, with 0 when an extra is missing; any positive value turns
	 * isfilter on, and all three go to the task through setFilterid.
	 */
	private int cid,categoryid,forumid;
	private ImageView phone_ace_mine_ico_fatie;
	/** 发帖组件  右上角   帖子数量 */
	private TextView phone_ace_text_post_number;
	private View phone_ace_layou_post_pr_layout_id;
	
	/**
	 * Picks between the filter layout and the home layout, picks the list view id, and decides
	 * whether the head title shows headtitletext.
	 */
	private boolean isfilter=false;
	private String headtitletext;
	/**
	 * When true, the location label shows headtitletext, which includes the network error texts
	 * set in onCreate and in the read callback.
	 */
	private boolean searchmap;
	private PullToRefreshListView pullToRefreshListView;  //刷新组件

	/**
	 * 监听发帖状态
	 */
	private SendSizeBroadcastReciver sendSizeReciver = null;
	/**
	 * Handles what == 100 from the broadcast receiver. arg1 == 2 means sending is done, so paging
	 * is reset and the list reloads from page 1. Any other arg1 expects obj to hold an Integer
	 * count for the badge.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
				if (msg.arg1 == 2) {// 当发送帖子处理完毕的时候。
					initListViewPage();
					read();
				}
				else
				{
					  int num=(Integer) msg.obj;
					  Log.v(HXY, "当前发帖数量:"+num);
					  showpostprocess(num);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onResume();
		// Must run before setContentView, since the layout choice depends on isfilter.
		initIntentData();
		backkeyExit=!isfilter;
		setContentView(isfilter?R.layout.flea_market_filter_view:R.layout.activity_home);
		initView();
		// Without a network the error shows here, but initData still calls read, which checks the
		// network again on page 1 and returns early.
		if (!SystemUtil.isNetworkAvilable(context)) {
			showError(R.string.public_text_no_network);
			headtitletext="网络错误";
		}
		
		initEvent();
		initData();

		registerMyReceiver3();//注册发帖状态监听广播
		//刷新当前发帖数量
		int sendtopicnum=ArticleAdo.isHaveSend(context);
		showpostprocess(sendtopicnum);
		CRuntime.goToFirstPage(classname);
	}
	/**
	 * 注册监听广播
	 */
	public void registerMyReceiver3() {
		// 动态注册监听事件
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the handler. The receiver is unregistered
		// in onDestroy.
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}
	/**
	 * A count above 0 shows the badge layout and the number, for example 3 shows "3". Exactly 0
	 * hides both views. A negative count leaves them as they are.
	 */
	private void showpostprocess(int num)
	{
		//刷新当前发帖数量
		if(num>0)
		{
			phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
			
			phone_ace_text_post_number.setText(String.valueOf(num));
			phone_ace_text_post_number.setVisibility(View.VISIBLE);
		}
		else{
			{
				if (num == 0) {

					phone_ace_text_post_number.setText("");
					phone_ace_text_post_number.setVisibility(View.GONE);
					phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
				} 
			}
		}
	}

	/**
	 * Missing extras default to -1 for lon and lat and to 0 for the ids. For example, cid=5 alone
	 * is enough to make isfilter true.
	 */
	private void initIntentData()
	{
		Intent intent=getIntent();
		if(intent!=null)
		{
			province=intent.getStringExtra("province");
			city=intent.getStringExtra("city");
			district=intent.getStringExtra("district");
			street=intent.getStringExtra("street");
			streetNumber=intent.getStringExtra("streetNumber");
			addrstr=intent.getStringExtra("addrstr");
			longitude=intent.getDoubleExtra("lon", -1);
			latitude=intent.getDoubleExtra("lat", -1);
			cid=intent.getIntExtra("cid", 0);
			categoryid=intent.getIntExtra("categoryid", 0);
			forumid=intent.getIntExtra("forumid", 0);
			headtitletext=intent.getStringExtra("title");
			searchmap=intent.getBooleanExtra("searchmap", false);
		}
		if(cid>0||categoryid>0||forumid>0)
		{
			isfilter=true;
		}
	}
	

	@Override
	protected void initView() {
		super.initView();
		pullToRefreshListView = (PullToRefreshListView)
				findViewById(isfilter?R.id.flea_market_look_over_filter_list:R.id.activity_vicinity_list);
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label for the last refresh time, with date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getApplicationContext(),
					 System.currentTimeMillis(),
					 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  //最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);    //设置时间
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		
		// The inner ListView that holds every page's rows, the loading footer and the scroll
		// listener.
		listview = pullToRefreshListView.getRefreshableView();
		
		bottomview = ((LayoutInflater) context.getSystemService(// 获取系统服务
				Context.LAYOUT_INFLATER_SERVICE)).inflate(// 获取界面布局对象
				com.solrano.sendtopic.R.layout.flea_market_loading, null);// 得到底部正在加载布局
		// Both branches of the condition use the same id.
		homeaddressbtn = (RelativeLayout) findViewById(isfilter?R.id.include_head_btn_add:R.id.include_head_btn_add);
		include_head_text_loction=(TextView) findViewById(R.id.include_head_text_loction);
		filterbtn= (Button) findViewById(R.id.head_btn_filter_id);
		// The footer stays at the end of the list until loadOver removes it.
		if (listview != null) {
			listview.addFooterView(bottomview);// 添加脚部视图
		}
		if(headtitle!=null&&isfilter)
		{
			headtitle.setText(headtitletext);
		}
		publishbtn= (ImageButton) findViewById(R.id.include_bottom_btn_release);
		myself=(LinearLayout) findViewById(R.id.include_bottom_btn_mine);
		// Three fixed threads with an unbounded queue, handed to each new TradelistAdapter and
		// stopped in onDestroy.
		pool = new ThreadPoolExecutor(3, 3, 0,
				TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());//初始化线程池
		phone_ace_mine_ico_fatie = (ImageView) findViewById(R.id.phone_ace_mine_ico_fatie);
		phone_ace_mine_ico_fatie.setVisibility(View.VISIBLE);

		

		
		phone_ace_layou_post_pr_layout_id = (View) findViewById(R.id.phone_ace_layou_post_pr_layout_id);

		phone_ace_text_post_number = (TextView) findViewById(R.id.phone_ace_text_post_number);
	}
	
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// Opens publishing with type 1, the app forum id and the fixed default category 21.
		phone_ace_mine_ico_fatie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PublishAct.class);
				intent.putExtra("typeid", 1);
				intent.putExtra("forumid", AppInfo.FORUMID);
				intent.putExtra("defaultcid", 21);
				intent.putExtra("cidname", "话题");
				startActivity(intent);
			}
		});
		phone_ace_layou_post_pr_layout_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//列表
				Intent intent = new Intent(context,
						SendingActivity.class);
				startActivity(intent);
			}
		});
		//listview的滚动状态的改变
		if(listview!=null)
		{
			// Once scrolling stops with the last row visible, the next page is requested. getCount
			// includes the footer, so the footer being on screen counts as the bottom. While the
			// list moves, CIM Lock is called, and UnLock is called when it settles.
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 空闲状态
						if (view.getLastVisiblePosition()== (view.getCount() - 1)){// 滚动到了最底部了。
							Log.v(HXY,"滚到了最底部,可以读取数据了");
							// Blocks a second request while one is loading. After loadOver it also
							// stops all further paging, because isreading is never cleared.
							if(!isreading)
							{
								// Advanced before reading; the callback moves it back if this page
								// fails.
								pageindex++;
								read();
							}
						}
						CIM.from(context).UnLock(listview);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 滚动状态
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						// 滑行状态
						CIM.from(context).Lock();
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					

				}
				
			});
		}
		
		
		if(filterbtn!=null)
		{
			filterbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {// 筛选
					// Passes the location extras on to the filter screen.
					Intent intent = new Intent(context,TradeFilterAct.class);
					setExtras(intent);
					startActivity(intent);
				}
			});
		}
		if(publishbtn!=null)
		{
			publishbtn.setOnClickListener(new View.OnClickListener() {
				
			
				@Override
				public void onClick(View v) {// 发布
					Intent intent = new Intent(context,PublishAct.class);
					intent.putExtra("typeid", 1);
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			});
		}
		if(myself!=null)
		{
			myself.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//我的页面
					Intent intent = new Intent(context,MyselfAct.class);
					setExtras(intent);
					intent.putExtra("fromtrade", 1);
					startActivity(intent);
				}
			});
		}
		if(homeaddressbtn!=null)
		{
			homeaddressbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//高级定位
					Intent intent = new Intent(context,TradeFilterLocationAct.class);
					setExtras(intent);
					startActivity(intent);
				}
			});
		}
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				SystemUtil.isNetworkAvilable(context);
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(searchmap)
		{
			if(include_head_text_loction!=null)
			{
				include_head_text_loction.setText(headtitletext);
			}
		}
		// The first load, with pageindex still 1.
		read();
	}
	
	/**
	 * Copies the stored location to the next screen, leaving out street, street number and the
	 * filter ids.
	 */
	private void setExtras(Intent _intent)
	{
		_intent.putExtra("province",province);
		_intent.putExtra("city",city);
		_intent.putExtra("district",district);
		_intent.putExtra("addrstr", addrstr);
		_intent.putExtra("lon", longitude);
		_intent.putExtra("lat", latitude);
	}
	private TradelistAdapter adapter = null;
	/**
	 * Set before a task runs and cleared in its callback unless the list is over.
	 */
	private boolean isreading = false;// 标识是否正在加载数据，防止二次
	private int pageindex = 1;// 核心数据分页索引
	/**
	 * Rows per page; also used to work out the page count from the total.
	 */
	private int pagesize = 12;// 每页显示的数据条数
	private boolean isover = false;// 标识是否已经加载完成

	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void showError() {
	}

	/**
	 * Marks the end of the data and removes the footer, so bottom scrolls no longer trigger reads.
	 */
	private void loadOver() {
		isover = true;
		listview.removeFooterView(bottomview);// 移除脚部的更多view

	}

	/**
	 * Resets paging. With adapter null, the next result builds a new adapter and calls setAdapter,
	 * which replaces the old rows rather than adding to them.
	 */
	private void initListViewPage() {
		isreading = false;// 标识是否正在加载数据，防止二次
		isover = false;// 标识是否已经加载完成
		pageindex = 1;// 分页索引
		adapter = null;
	}

	public void read() {
		read(false);
	}
	/**
	 * On page 1 it calls CIM Restore and checks the network, and without a network it returns
	 * before isreading is set. ispullRefresh only decides whether the loading dialog is hidden
	 * afterwards.
	 */
	private void read(final boolean ispullRefresh) {
		if (!isreading) {
			if(pageindex==1){//当且仅当第一页的时候  解除阻塞  清空
				CIM.from(context).Restore();
				if (!SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network);
					return;
				}
			}
			hideError();
			// Set before exec so that scroll events during the load do not start a second task.
			isreading = true;
			TradelistTask task=new TradelistTask(act);
			task.setContext(context)
			.setPage(pageindex)
			.setPagesize(pagesize)
			.setLocation(longitude, latitude, province, city, district)
			.setFilterid(cid, categoryid, forumid);
			Log.v("forumidintent", "forumid:---"+forumid);
			task.setListener(new TradelistTask.TradelistLoadOver() {
				
				@Override
				public void onOver(TopicListPageBean _result) {
					if(_result==null)
					{
						showError(R.string.public_text_no_network);
						headtitletext="网络错误";
						if(searchmap)
						{
							if(include_head_text_loction!=null)
							{
								include_head_text_loction.setText(headtitletext);
							}
						}
					}
					// A positive errortype means the server reported an error. On page 1 the list
					// is hidden and the message fills the error view; on later pages the rows
					// already shown stay and a toast appears.
					if (_result != null && _result.errortype > 0) {
						if (pageindex == 1) {// 显示错误提示数据
							//没有加载的时候，点击刷新，隐藏list显示以前的错误提示文字
							listview.setVisibility(View.GONE);
							showError(_result.msg);
							headtitletext="网络异常";
							if(searchmap)
							{
								if(include_head_text_loction!=null)
								{
									include_head_text_loction.setText(headtitletext);
								}
							}
						} else {
							Msg.show(context, _result.msg);
						}
					} else {
						if(_result!=null)
						{
							List<TopicBean> list =_result.topiclist;
							
							// A null adapter means a first or reset load, so it is created and
							// attached; otherwise the page's rows are appended.
							if (adapter == null) {
								adapter = new TradelistAdapter(context, listview,pool);
								adapter.setList(list);
								listview.setAdapter(adapter);
							} else {
								adapter.add(list);
								adapter.update();// 更新界面
							}
							// For example, a total of 30 with pagesize 12 gives ceil(2.5) = 3, so
							// page 3 ends the list. A total of 0 gives 0, so page 1 ends it at
							// once.
							if (pageindex >= Math.ceil(_result.total/ (double) pagesize)) {
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
							DefaultAct.noticeMessage(_result.msgcount);
						}
					}
					// A failed page after the first is rolled back. For example, page 3 fails and
					// pageindex returns to 2, so the next bottom scroll asks for page 3 again.
					if ((_result == null || _result.errortype > 0) && pageindex > 1) {
						pageindex--;
					}
					if (!isover) {
						isreading = false;
					}
					// A pull refresh skips this, since its progress is shown by the refresh view.
					if(!ispullRefresh){
						hideLoading();
					}
					// The loading footer is hidden after every result, whether it succeeded or
					// failed.
					SystemUtil.hideListViewBottom(listview, bottomview);
				}
			});
			// Shows the footer while the task runs; the callback hides it again.
			SystemUtil. showListViewBottom(listview, bottomview);// 显示底部正在加载的视图
			task.exec();
		}
	}
	
	@Override
	public void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		// Balances the registration made in onCreate.
		unregisterReceiver(sendSizeReciver);
		CIM.from(context).destroy(actkey);
		// Stops the pool that the adapters use to run their work.
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}

	// 下拉刷新
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if(SystemUtil.isNetworkAvilable(context)){
					// Holds the refresh animation for a short time before the reload starts. The
					// non-null empty array that follows tells onPostExecute that a network was
					// present.
					Thread.sleep(600);// 下拉刷新等待一下
					// The reset and the start of the read happen in onPostExecute on the main
					// thread, since the listener touches views directly.
					return new String[0];
				}else{
					// Shown from the worker thread, so Msg.showTask posts the toast to the main
					// thread.
					Msg.showTask(context, com.solrano.sendtopic.R.string.tips_network_error);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null means there was no network or the sleep was cut short, so onPostExecute only
			// ends the refresh animation.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Resets paging and reads page 1 again as a pull refresh, so no dialog is hidden
			// afterwards.
			if (result != null) {
				initListViewPage();
				read(true);
			}
			// Call onRefreshComplete when the list has been refreshed.
			pullToRefreshListView.onRefreshComplete();
			// Runs after onRefreshComplete, so the refresh header always closes, even when no
			// reload was started.
			super.onPostExecute(result);
		}

	}
}
