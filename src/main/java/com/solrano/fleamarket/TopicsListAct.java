/*
 * Shows a paged, pull-to-refresh list of topics, either as the home list or, when the starting
 * intent carries a positive cid, categoryid or forumid, as a filtered page with its own layout and
 * title. onCreate reads the extras, picks the layout, wires views and listeners, then read() asks
 * TradelistTask for page 1. Scrolling to the footer advances pageindex and reads the next page. A
 * pull-down or a broadcast with arg1 equal to 2 resets paging and reloads. The fields isreading,
 * isover, pageindex and adapter are shared by all these paths and decide whether another load may
 * start.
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
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 贴子列表页面
 * 
 */
public class TopicsListAct extends BaseActivity {
	// 下拉刷新
	private PullToRefreshListView pullToRefreshListView;

	
	private ListView listview;
	private View bottomview;
	private RelativeLayout homeaddressbtn;
	private TextView include_head_text_loction;
	private Button filterbtn;
	private ImageButton publishbtn;
	private ImageView phone_ace_mine_ico_fatie;
	private LinearLayout myself;
	private ExecutorService pool;
 
	private   View phone_ace_layou_post_pr_layout_id;
	private   TextView phone_ace_text_post_number;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String addrstr;
	private double longitude = -1.0;
	private double latitude = -1.0;
	private boolean isfilter = false;// 是否为筛选页面
	private int cid;
	private int categoryid;
	private int forumid;
	private String headtitletext;
	private boolean searchmap;
	private LocationClient mLocClient;

	private SendSizeBroadcastReciver sendSizeReciver=null;//接收发表状态改变广播
	/**
	 * Receives what == 100 messages from the SendSizeBroadcastReciver built in
	 * registerMyReceiver3. When arg1 is 2, paging is reset and page 1 is read again. Any other
	 * arg1 means obj is an Integer count of pending posts, which goes to showpostprocess.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
				if (msg.arg1 == 2) {
					initListViewPage();
					read();
				} else {
					int num = (Integer) msg.obj;
					Log.v(HXY, "当前发帖数量:" + num);
					showpostprocess(num);
				}
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onResume();
		// Must run before setContentView, because isfilter, which it derives, chooses both the
		// layout and backkeyExit.
		initIntentData();
		// backkeyExit is true only on the unfiltered home list.
		backkeyExit = !isfilter;
		setContentView(isfilter ? R.layout.flea_market_filter_view
				: R.layout.activity_home);
		initView();
		// Setting headtitletext here, before initData, lets initData put the error text into the
		// location header when searchmap is set.
		if (!SystemUtil.isNetworkAvilable(context)) {
			showError(R.string.public_text_no_network);
			headtitletext = "网络错误";
		}
		initEvent();
		initData();
		registerMyReceiver3();
		//判断是否有正在发送的数据
		int sendtopicnum=ArticleAdo.isHaveSend(context);
		showpostprocess(sendtopicnum);
		CRuntime.goToFirstPage(classname);
	}
	
	
	
	public void registerMyReceiver3() {

		// The receiver gets this activity's handler, and onDestroy unregisters it, so each
		// onCreate registers exactly one receiver.
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, filter_dynamic);

	}
	
	//显示等待多少条处理信息
	private  void showpostprocess(int num){
		// A negative num matches neither branch and leaves the badge as it was.
		if(num>0){
			phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
			phone_ace_text_post_number.setText(num+"");
			phone_ace_text_post_number.setVisibility(View.VISIBLE);
		}else if(num==0){
			phone_ace_text_post_number.setText("");
			phone_ace_text_post_number.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
		}
	
	}

	/**
	 * 接收传递过来的参数
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			district = intent.getStringExtra("district");
			street = intent.getStringExtra("street");
			streetNumber = intent.getStringExtra("streetNumber");
			addrstr = intent.getStringExtra("addrstr");
			// The -1 defaults match the field initialisers, so a missing extra looks the same as
			// no location.
			longitude = intent.getDoubleExtra("lon", -1);
			latitude = intent.getDoubleExtra("lat", -1);
			cid = intent.getIntExtra("cid", 0);
			categoryid = intent.getIntExtra("categoryid", 0);
			forumid = intent.getIntExtra("forumid", 0);
			headtitletext = intent.getStringExtra("title");
			searchmap = intent.getBooleanExtra("searchmap", false);
		}
		// Any one positive id is enough; for example cid = 5 with the other two at 0 still makes
		// this a filter page.
		if (cid > 0 || categoryid > 0 || forumid > 0) {
			isfilter = true;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// The list id must belong to the layout chosen in onCreate, so it is picked with the same
		// isfilter test.
		pullToRefreshListView = (PullToRefreshListView) findViewById(isfilter ? R.id.flea_market_look_over_filter_list
				: R.id.activity_vicinity_list);

		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// After stamping the label, GetDataTask waits briefly and then resets
						// paging and reloads page 1.
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新了
						new GetDataTask().execute();

					}
				});

		listview = pullToRefreshListView.getRefreshableView();

		// The loading footer is inflated once and reused. It is attached below only when the list
		// exists, and loadOver removes it for good.
		bottomview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				com.solrano.sendtopic.R.layout.flea_market_loading, null);
		homeaddressbtn = (RelativeLayout) findViewById(R.id.include_head_btn_add);
		include_head_text_loction = (TextView) findViewById(R.id.include_head_text_loction);
		filterbtn = (Button) findViewById(R.id.head_btn_filter_id);
		if (listview != null) {
			listview.addFooterView(bottomview);
		}
		if (headtitle != null) {
			if (isfilter) {
				headtitle.setText(headtitletext);
			}
		}
		publishbtn = (ImageButton) findViewById(R.id.include_bottom_btn_release);
		myself = (LinearLayout) findViewById(R.id.include_bottom_btn_mine);
		// Three fixed worker threads with an unbounded queue. The pool is handed to every
		// TradelistAdapter and stopped in onDestroy.
		pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		phone_ace_mine_ico_fatie = (ImageView) findViewById(R.id.phone_ace_mine_ico_fatie);
		phone_ace_mine_ico_fatie.setVisibility(View.VISIBLE);
		phone_ace_layou_post_pr_layout_id = findViewById(R.id.phone_ace_layou_post_pr_layout_id);
		phone_ace_text_post_number = (TextView) findViewById(R.id.phone_ace_text_post_number);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		//进入到发帖页面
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
		// Tapping the pending-post badge opens the list of posts still being sent.
		phone_ace_layou_post_pr_layout_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SendingActivity.class);
				startActivity(intent);
				
			}
		});

		// listview的滚动事件监听
		if (listview != null) {
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 没有滚动了
						int count = view.getCount();
						// getCount includes the footer, so the last visible position equals count
						// - 1 only when the footer is on screen. For example, 12 rows plus the
						// footer gives count 13, so position 12 triggers the next page.
						if (view.getLastVisiblePosition() == (count - 1)) {// 滚到最底部了,可以读取数据了
							Log.v(HXY, "滚到了最底部,可以读取数据了");
							// After loadOver, isreading stays true, so reaching the bottom no
							// longer advances pageindex.
							if (!isreading) {
								pageindex++;
								read();
							}
						}
						// Lock is called while the user drags or flings, and UnLock(listview) once
						// scrolling stops.
						CIM.from(context).UnLock(listview);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 正在拖动或抛动
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动
						CIM.from(context).Lock();
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}
		// 重新筛选分类
		if (filterbtn != null) {

			filterbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TradeFilterAct.class);
					// Only the location fields are forwarded; the filter ids and the street fields
					// are not.
					setExtras(intent);
					startActivity(intent);
				}
			});
		}
		// 底部发表
		if (publishbtn != null) {
			publishbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PublishAct.class);
					intent.putExtra("typeid", 1);
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			});
		}
		// 我
		if (myself != null) {
			myself.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyselfAct.class);
					setExtras(intent);
					intent.putExtra("fromtrade", 1);
					startActivity(intent);
				}
			});
		}
		
		// 重新定位到地图
		if (homeaddressbtn != null) {
			homeaddressbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TradeFilterLocationAct.class);
					setExtras(intent);
					startActivity(intent);
				}
			});
		}
		
		// 网络错误按钮事件
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				if (!SystemUtil.isNetworkAvilable(context)) {
					return;
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		if (searchmap) {
			if (include_head_text_loction != null) {
				include_head_text_loction.setText(headtitletext);
			}
		}
		// First load. pageindex is still 1, so the network check in read applies.
		read();
	}

 
	// 传递参数
	private void setExtras(Intent _intent) {
		_intent.putExtra("province", province);
		_intent.putExtra("city", city);
		_intent.putExtra("district", district);
		_intent.putExtra("addrstr", addrstr);
		_intent.putExtra("lon", longitude);
		_intent.putExtra("lat", latitude);
	}

	// 显示等待动画
	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	// 隐藏等待动画
	private void hideLoading() {
		Msg.hideDialog();
	}

	/**
	 * 初始化页参数
	 */
	private void initListViewPage() {
		// Clearing adapter makes the next successful read build a new adapter and call setAdapter,
		// which replaces the old rows instead of appending to them.
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;

	}

	/**
	 * 加载结束
	 */
	private void loadOver() {
		// Leaving isreading set is what stops further page loads once this has run.
		isover = true;
		listview.removeFooterView(bottomview);
	}

	private TradelistAdapter adapter = null;
	private boolean isreading = false;
	private int pageindex = 1;
	private int pagesize = 12;
	private boolean isover = false;

	public void read() {
		read(false);
	}

	// 读取数据
	private void read(final boolean ispullRefresh) {

		// Only one request runs at a time; a call made while one is pending is dropped, not
		// queued.
		if (!isreading) {
			// Only the first page checks the network before the request. Later pages rely on the
			// null or error result to roll pageindex back.
			if (pageindex == 1) {
				CIM.from(context).Restore();
				if (!SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network);
					return;
				}
			}
			hideError();
			isreading = true;
			// The task gets the current page, the page size, the three filter ids and fixed forum
			// and ordering settings. Its onOver callback is the only place isreading is cleared.
			TradelistTask task = new TradelistTask(act);
			task.setContext(context).setPage(pageindex).setPagesize(pagesize)
					.setFilterid(cid, categoryid, forumid).setForceForum(true)
					.setOrderBy(1);

			Log.v("forumidintent", "forumid:---" + forumid);
			task.setListener(new TradelistTask.TradelistLoadOver() {
				public void onOver(TopicListPageBean _result) {
					if (_result == null) {
						// Undoing the increment from the scroll listener makes the next scroll to
						// the bottom retry the same page.
						if (pageindex > 1) pageindex--;
						showError(R.string.public_text_no_network);
						headtitletext = "网络错误";
						if (searchmap) {
							if (include_head_text_loction != null) {
								include_head_text_loction
										.setText(headtitletext);
							}
						}
					}
					if (_result != null) {
						// A positive errortype on page 1 hides the list and shows the server
						// message as the page error. On later pages the message is only a toast,
						// and the page number is rolled back.
						if (_result.errortype > 0) {
							// 判断错误码
							if (pageindex == 1) {
 								listview.setVisibility(View.GONE);
								showError(_result.msg);
								headtitletext = "网络异常";
								if (searchmap) {
									if (include_head_text_loction != null) {
										include_head_text_loction
												.setText(headtitletext);
									}
								}
							} else {
								Msg.show(context, _result.msg);
								pageindex--;

							}
						} else {
							List<TopicBean> list = _result.topiclist;
							// The adapter is null on the first page and after initListViewPage.
							// Later pages append to it and then refresh the view.
							if (adapter == null) {
								adapter = new TradelistAdapter(context,
										listview, pool);
								adapter.setList(list);
								listview.setAdapter(adapter);
 							} else {
								adapter.add(list);
								adapter.update();
							}
							// 是否加载完毕
							if (pageindex >= Math.ceil((double) _result.total
									/ pagesize)) {
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
							// 附加弹窗提示消息
							DefaultAct.noticeMessage(_result.msgcount);
						}

					}
					// isreading is cleared only while more pages remain, which keeps the guard in
					// read closed after the last page.
					if (!isover) {
						isreading = false;
					}
					// A pull refresh is not given the dialog, so the dialog is hidden only for
					// reads that are not pull refreshes.
					if (!ispullRefresh)
						hideLoading();
					SystemUtil.hideListViewBottom(listview, bottomview);
				}
			});
			// The footer is shown before the request starts, and onOver hides it on every outcome.
			SystemUtil.showListViewBottom(listview, bottomview);
			task.exec();
		}
	}

	@Override
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Pairs with the registration in registerMyReceiver3, which onCreate always performs.
		unregisterReceiver(sendSizeReciver);
		CIM.from(context).destroy(actkey);
		// The pool is stopped here, after the receiver and CIM cleanup, so adapters stop using it
		// before the activity goes away.
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}


	/**
	 * 下拉刷新加载task
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An empty array signals success, and null signals that there was no network or
				// that the sleep was interrupted. onPostExecute branches on this.
				if (SystemUtil.isNetworkAvilable(context)) {
					// This runs on a background thread. The short delay keeps the pull indicator
					// visible before onPostExecute resets paging and requests the first page again.
					Thread.sleep(600);
					return new String[0];
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			pullToRefreshListView.onRefreshComplete();
			// On success, paging is reset and page 1 is read with ispullRefresh true, which skips
			// hideLoading. On null, only a network-error toast is shown and the list is kept.
			if (result != null) {
				initListViewPage();
				read(true);
			} else {
				Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
			}
			super.onPostExecute(result);
		}
	}

}
