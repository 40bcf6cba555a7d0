/*
 * Shows the paged topic list of the subject named by the "ztid" extra in a pull-to-refresh list,
 * and lets the user start a post or open the posts waiting to be sent. read drives the paging: it
 * does nothing while isreading is set and runs a SubjectTask for the current page. On completion
 * it creates or extends the TradelistAdapter, and once the last page arrives it sets isover, which
 * leaves isreading true so no further page loads. Pull-to-refresh, or a broadcast with arg1 2,
 * resets paging with initListViewPage and reads page 1 again. A broadcast receiver feeds the
 * pending-send count through handler into the badge.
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
import com.solrano.fleamarket.task.SubjectTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.PullToRefreshTask;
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
 * 主题帖子详情
 * 
 * 
 */
public class SubjectActivity extends BaseActivity {

	private ImageView phone_ace_mine_ico_fatie;
	// 最底下的加载进度条view
	private View bottomview;

	// 主题帖子list
	private TradelistAdapter adapter = null;

	/**
	 * Panel shown only while posts are waiting to be sent; clicking it opens SendingActivity.
	 */
	private View phone_ace_layou_post_pr_layout_id;
	private TextView phone_ace_text_post_number;

	private ExecutorService pool;

	// 打开帖子详情需要的数据
	private int ztid = 0;

	private int total;

	/**
	 * Set by loadOver; while true, read's completion leaves isreading set, which blocks further
	 * loads until initListViewPage clears both.
	 */
	private boolean isover = false;
	/**
	 * 1-based page number; raised before loading the next page and lowered again if that page
	 * fails.
	 */
	private int page = 1;
	private int pagesize = 15;
	// 是否正在读取数据
	private boolean isreading = false;
	// 是否来自筛选页面
	private boolean isfilter = false;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private String headtitletext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.solrano.fleamarketfs.R.layout.flea_market_filter_view);

		// Must run before initView and initData, which use headtitletext and ztid.
		initIntentData();
		initView();
		initEvent();
		initData();
		registerMyReceiver3();
		// The current pending count seeds the badge; later changes arrive through the receiver and
		// handler.
		int sendtopicnum = ArticleAdo.isHaveSend(context);// 检测有待发送帖子时初始化
		showpostprocess(sendtopicnum);
		CRuntime.goToFirstPage(classname);
	}
	
	private SendSizeBroadcastReciver sendSizeReciver = null;
	public void registerMyReceiver3() {
		// The receiver is given handler, whose what 100 branch reacts to its messages.
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}
	/**
	 * A positive count shows the panel with the number, e.g. 3 shows "3"; zero hides both views; a
	 * negative count changes nothing.
	 */
	private void showpostprocess(int num) {
		if (num > 0) {
			phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
			phone_ace_text_post_number.setText(num + "");
			phone_ace_text_post_number.setVisibility(View.VISIBLE);
		} else if (num == 0) {
			// 清空所有待发
			phone_ace_text_post_number.setText("");
			phone_ace_text_post_number.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
				// arg1 2 restarts paging and reloads page 1; any other message must carry the
				// count as an Integer in obj, since it is cast directly.
				if (msg.arg1 == 2) {
					initListViewPage();
					read();
				} else {
					int num = (Integer) msg.obj;
					Log.v(HXY, "当前发帖数量:" + num);
					showpostprocess(num);
				}
			}
		};
	};

	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// 主题帖打开帖子详情必须参数 ztid和titile
			ztid = intent.getIntExtra("ztid", 0);
			headtitletext = intent.getStringExtra("title");
			Log.v("ceshi", "ztid---------------------->" + ztid);
		}
	}

	protected void initView() {
		super.initView();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.flea_market_look_over_filter_list);
		listview = pullToRefreshListView.getRefreshableView();
		bottomview = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(com.solrano.sendtopic.R.layout.flea_market_loading,
						null);
		if (listview != null) {
			// Footer used as the loading indicator; loadOver removes it once every page is loaded.
			listview.addFooterView(bottomview);
		}
		if (headtitle != null) {
			if (isfilter) {
				headtitle.setText(headtitletext);
			}
		}
		// 图片加载线程池
		pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());

		backkeyExit = false;
		// 通过共用头获取发帖控件id，获取发帖布局和发帖的条数动态显示
		phone_ace_mine_ico_fatie = (ImageView) findViewById(R.id.phone_ace_mine_ico_fatie);
		phone_ace_mine_ico_fatie.setVisibility(View.VISIBLE);
		phone_ace_layou_post_pr_layout_id = (View) findViewById(R.id.phone_ace_layou_post_pr_layout_id);
		phone_ace_text_post_number = (TextView) findViewById(R.id.phone_ace_text_post_number);
	}

	protected void initEvent() {
		super.initEvent();
		// 显示待处理帖子的视图，对应发帖数量
		phone_ace_layou_post_pr_layout_id
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SendingActivity.class);
						startActivity(intent);
					}
				});

		// 帖子列表页面标题栏右侧图标发帖事件
		phone_ace_mine_ico_fatie.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens PublishAct preset to this subject's ztid, with category id 21 and its
				// shown name as the default.
				Intent intent = new Intent(context, PublishAct.class);
				intent.putExtra("typeid", 1);
				intent.putExtra("forumid", AppInfo.FORUMID);
				intent.putExtra("ztid", ztid);
				intent.putExtra("defaultcid", 21); // 帖子分类id
				intent.putExtra("cidname", "话题"); // 帖子分类名
				startActivity(intent);
			}
		});

		// 显示待处理帖子的视图、发帖数量
		phone_ace_layou_post_pr_layout_id
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								SendingActivity.class);

						startActivity(intent);
					}
				});
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The pull header's last-updated label is set to the current date and
						// time.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullToRefreshTask task = new PullToRefreshTask(
								SubjectActivity.this);
						task.setContext(SubjectActivity.this)
								.setPullToRefreshListView(pullToRefreshListView);
						task.setListener(new PullToRefreshTask.PullToRefreshWork() {

									@Override
									public void onCompleted() {
										// Reset to page 1 and read with ispullRefresh true, so the
										// loading dialog is neither shown nor hidden.
										initListViewPage();
										read(true);
									}

									@Override
									public void doWorking() {

									}

								}).exec();
					}
				});
		if (listview != null) {
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Image fetching is paused while the list is flung or dragged, and resumed
					// when it comes to rest.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						// 正在fling,中断图片获取
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 正在拖动我们的listview中断图片获取
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// 这个状态代表滚动空闲
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							Log.v(HXY, "滚到了最底部,可以读取数据了");
							if (!isreading) {
								page++;
								read();
							}
						}
						CIM.from(context).UnLock(listview);
						break;
					}
				}
			});
		}
	}

	protected void initData() {
		super.initData();
		if (headtitle != null) {
			headtitle.setText(headtitletext);
		}
		read();
	}

	private void read(boolean ispullRefresh) {
		// Every call while a read is running, or after the last page, is ignored.
		if (!isreading) {

			// 第一次读取
			if (page == 1) {
				// Page-1 path: when offline, the error shows and the method returns before
				// isreading is set, so a later call can still retry.
				CIM.from(context).Restore();
				if (!SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network);
					return;
				}
				if (!ispullRefresh) {
					showLoading();
				}
			}
			hideError();
			isreading = true;

			SubjectTask task = new SubjectTask(this);
			task.setContext(context).setPage(page).setPageSize(pagesize)
					.setTotal(total).setZtid(ztid);
			task.setListener(new SubjectTask.SubjectOver() {

				public void onOver(TopicListPageBean result) {
					// A null result counts as a failure: pages after the first are rolled back so
					// the same page is asked for again next time.
					if (result == null) {
						if (page > 1) {
							page--;
						}
						showError(R.string.public_text_no_network);
						if (headtitle != null) {
							headtitle.setText(headtitletext);
						}
					}
					// A server error on page 1 hides the list and shows the message in place; on a
					// later page the page is rolled back and only a toast appears.
					if (result != null && result.errortype > 0) { // 返回错误
						// 第一页
						if (page == 1) {

							listview.setVisibility(View.GONE);
							showError(result.msg);
							if (headtitle != null) {
								headtitle.setText(headtitletext);
							}
						} else {
							page--;
							Msg.show(context, result.msg);
						}

					}
					else if(result != null){
						// 主题贴
						
						List<TopicBean> list = result.topiclist;

						// A null adapter means the first page since a reset, so a new adapter
						// replaces the list's contents; later pages append to it.
						if (adapter == null) {
							adapter = new TradelistAdapter(context, listview,
									pool);
							adapter.setList(list);
							listview.setAdapter(adapter);
						} else {
							adapter.add(list);
							adapter.update();
						}

						// Compares against the page count rounded up: total 31 with pagesize 15
						// gives ceil(2.07) = 3, so page 3 ends loading; total 0 ends at page 1.
						if (page >= Math.ceil(result.total / (double) pagesize)) {
							loadOver();
						}
						listview.setVisibility(View.VISIBLE);
						DefaultAct.noticeMessage(result.msgcount);
						
					}
					// isreading is cleared only while more pages remain.
					if (!isover) {
						isreading = false;
					}
					if (!ispullRefresh) {
						hideLoading();
					}
					SystemUtil.hideListViewBottom(listview, bottomview);

				}
			});
			// The footer is shown before the task runs and hidden again in onOver.
			SystemUtil.showListViewBottom(listview, bottomview);
			task.exec();
		}
	}

	private void loadOver() {
		isover = true;
		listview.removeFooterView(bottomview);
	}

	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void initListViewPage() {
		// Clears the flags and the adapter so the next read starts over at page 1 and builds a
		// fresh adapter.
		isreading = false;
		isover = false;// 是否读取完毕
		page = 1;
		adapter = null;
	}

	public void read() {
		read(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate; the image pool is stopped as well.
		unregisterReceiver(sendSizeReciver);
		SystemUtil.stopThreadPool(pool);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if (SystemUtil.isNetworkAvilable(context)) {
					Thread.sleep(600);
					initListViewPage();
					read(true);
				} else {
					Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
