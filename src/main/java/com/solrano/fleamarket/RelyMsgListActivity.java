/*
 * Shows a paged list of reply notifications and lets the user reply to one or open its topic.
 * onCreate builds the views and then calls initData, which starts the first server read. Later
 * reads start when scrolling stops at the last row. Each read takes a page from
 * NoticeCenterOperate, reverses it, saves it through RlyPushBeanAdo and appends it to the adapter.
 * Pull-to-refresh reads the local store instead, anchored on the first entry's replyid, and
 * prepends what it finds. Tapping a row goes through the Handler to a two-option dialog; the reply
 * option returns its text through onActivityResult, which posts it with PostReplyTask.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.adapter.GoodTopicAdapter;
import com.solrano.fleamarket.ado.RlyPushBeanAdo;
import com.solrano.fleamarket.task.PostReplyTask;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.view.SelectPicDialogFragment;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.PullToRefreshTask;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.sendtopic.task.CommonTask;
import com.solrano.sendtopic.task.OnTaskListener;
import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sjgslib.data.GoodResourceOperate;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.RlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RelyMsgListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	String TAG = "RelyMsgListActivity";
	LinearLayout id_empty_list_ly;
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	BottomLinearLayout bottomview;
	/**
	 * Used both as the server page size in read and as the row limit for the local query in
	 * pull-to-refresh.
	 */
	final int PAGE_SIZE = 15;
	/**
	 * One-based page counter. It advances only when a read returns at least one item, so an empty
	 * or failed read asks for the same page next time.
	 */
	int page = 1;

	NoticeCenterOperate noticeCenterOperate;

	int activity_id = 9;
	GoodTopicAdapter adapter;
	List<RlyPushBean> topicList = new ArrayList<RlyPushBean>();
	GoodResourceOperate goodResOperate = new GoodResourceOperate(this);

	/**
	 * Guards read against overlapping loads: onTaskStart sets it, onTaskOver clears it, and read
	 * does nothing while it is true. Pull-to-refresh completion also clears it.
	 */
	boolean isreading = false;
	public static final int CLICK_ITEM = 10;
	/**
	 * Messages with what equal to CLICK_ITEM must carry a RlyPushBean in obj; that item is passed
	 * to showSelectDialog.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLICK_ITEM:
				RlyPushBean info = (RlyPushBean) msg.obj;
				showSelectDialog(info);
				break;
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_resources_his_b5_1);
		initView();
		noticeCenterOperate = new NoticeCenterOperate(this);
		initData();
		initEvent();
		backkeyExit = false;
	}

	/**
	 * Fixed-size pool with num core and maximum threads and an unbounded queue.
	 * DiscardOldestPolicy applies only when a task is rejected. The pool is handed to the adapter
	 * in initData.
	 */
	protected void initPool(int num) {
		pool = new ThreadPoolExecutor(num, num, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void initView() {
		super.initView();
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.good_resources_his_list_id);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The refresh work runs in doWorking and the list update in onCompleted;
						// tmplist carries the result between them.
						PullToRefreshTask task = new PullToRefreshTask(RelyMsgListActivity.this);
						task.setContext(RelyMsgListActivity.this).setPullToRefreshListView(pullToRefreshListView);
						task.setListener(new PullToRefreshTask.PullToRefreshWork() {
							List<RlyPushBean> tmplist;
							@Override
							public void onCompleted() {
								isreading = false;
								// tmplist is null when the local query returned nothing. Each item
								// is inserted at the front in list order, so the last item of
								// tmplist ends up first.
								if (tmplist != null) {
									for (RlyPushBean b : tmplist) {
										adapter.addPre(b);
									}
									adapter.notifyDataSetChanged();
								}
							}
							@Override
							public void doWorking() {
								Log.v(TAG, "onTaskDo   page:" + page
										+ "  --forumid");
								RlyPushBeanAdo ado = new RlyPushBeanAdo(act);
								// Anchor for the local query: the replyid of the first entry in
								// topicList, or 0 when the list is empty or that entry is null.
								// For example, if the top row has replyid 512, the query is made
								// with 512.
								long minmsgid = 0;
								if (topicList.size() > 0) {
									RlyPushBean b = topicList.get(0);
									if (b != null) {
										minmsgid = b.replyid;
									}
								}
								tmplist = ado
										.getList(UserBean.userid, 0,
												PAGE_SIZE, minmsgid);
								Log.v(TAG,
										"onTaskDo   getList:"
												+ ((tmplist != null) ? tmplist.size()
														: "tmplist  is null")
												+ " ====" + minmsgid + "|"
												+ UserBean.userid);
							}
						}).exec();
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		// The footer may be null if inflation failed; the SystemUtil show and hide calls receive
		// it as is.
		bottomview = setBottomView(listView);
	}

	@Override
	public void initData() {
		super.initData();
		setHeadtitle("回复通知");
		// First load, for page 1. It runs before the adapter below is created, and onTaskOver uses
		// that adapter.
		read(false);
		adapter = new GoodTopicAdapter(this, topicList,pool);
		adapter.setHandle(handle);
		listView.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

				@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer added in setBottomView, so this fires when the
					// footer row is the last visible one. It restores image loading and asks for
					// the next page.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						startLoadImgs();
						read(false);
						Log.v(TAG, "滚到了最底部,可以读取数据了");
					}
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * 设置listview底部的加载视图
	 * 
	 * @param listview
	 * @return
	 */
	protected BottomLinearLayout setBottomView(ListView listview) {
		// Returns null when listview is null or when inflating or casting the layout throws,
		// because the exception is swallowed.
		BottomLinearLayout bottomview = null;
		if (listview != null) {
			try {
				bottomview = (BottomLinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(com.solrano.sendtopic.R.layout.flea_market_loading, null);
				bottomview.showBottomNext(null);
				listview.addFooterView(bottomview);
			} catch (Exception e) {
			}
		}
		return bottomview;
	}

	public void read(final boolean ispullRefresh) {
		if (!isreading) {
			Log.v(TAG, "read   page:" + page);
			// The footer is shown before the task runs and hidden in onTaskOver whatever the
			// result.
			SystemUtil.showListViewBottom(listView, bottomview);
			new CommonTask().setListener(new OnTaskListener() {
				List<RlyPushBean> rlylist;

				@Override
				public void onTaskStart() {
					isreading = true;
				}

				@Override
				public void onTaskOver(Object val) {
					isreading = false;
					// Only a non-empty page changes the adapter or page. For example, on the first
					// load page is 1, so first-page images auto-load and page becomes 2; on the
					// next load page is 2, so auto-loading is turned off.
					if (rlylist != null && rlylist.size() > 0) {
						adapter.add(rlylist);
						if (page >= 2) {
							adapter.setAutoLoadFirstPageImgs(false);
						} else
							adapter.setAutoLoadFirstPageImgs(true);
						page++;
						adapter.notifyDataSetChanged();
						// Jumps to the last adapter row, which holds the newest entry of the page
						// just added.
						if (listView != null)
							listView.setSelection(adapter.getCount() - 1);
					}

					SystemUtil.hideListViewBottom(listView, bottomview);
				}

				@Override
				public void onTaskDo() {
					Log.v(TAG, "dowork");
					RlyListPageBean bean = noticeCenterOperate
							.GetRlyNoteicList(page, PAGE_SIZE, 0);
					if (bean != null) {
						Log.v(TAG, "msg:" + bean.errortype + "--"
								+ bean.msg);
					}
					if (bean != null && bean.errortype == 0
							&& bean.rlylist != null && bean.rlylist.size() > 0) {
						// 倒序放入列表
						rlylist = new ArrayList<RlyPushBean>();
						// The server page is reversed here so that, after adapter.add, the
						// newest entry of each page sits last; this pairs with the scroll to the
						// last row in onTaskOver.
						for (int i = bean.rlylist.size() - 1; i >= 0; i--) {
							RlyPushBean b = bean.rlylist.get(i);
							rlylist.add(b);
						}
						Log.v(TAG, "回帖通知  size--" + rlylist.size());
					} else {
						Log.v(TAG, "msg: no data");
					}
					// rlylist stays null when the server gave no rows or an error, so nothing is
					// written to the local store.
					if (rlylist != null) {
						RlyPushBeanAdo ado = new RlyPushBeanAdo(act);
						ado.insertList(rlylist);

					}

				}

			}).execute();
		}
	}

	public void showEmptyLayout(boolean isshow, String text) {

	}

	SelectPicDialogFragment picDialogFragment;
	final String Sel_Dialog = "SelectPicDialogFragment";

	void showSelectDialog(final RlyPushBean info) {
		View.OnClickListener carmerListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the reference cleared before acting, so a later
				// showSelectDialog call creates a fresh fragment.
				if (picDialogFragment != null) {
					picDialogFragment.dismiss();
					picDialogFragment = null;
				}
				// The reply screen opens only when initLogin().isLogin(1) returns true. Request
				// code 100 is the one onActivityResult handles.
				if (initLogin().isLogin(1)) {

					Intent intent = new Intent(context, SendRefReplyAct.class);
					// replyid and topicid are narrowed to int here, matching the getIntExtra reads
					// in onActivityResult.
					intent.putExtra("rlyid", (int) info.replyid);
					intent.putExtra("topicid", (int) info.topicid);
					startActivityForResult(intent, 100);
				}
			}
		};
		View.OnClickListener selPicListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picDialogFragment != null) {
					picDialogFragment.dismiss();
					picDialogFragment = null;
				}
				Intent intent = new Intent(RelyMsgListActivity.this, TradeDetailAct.class);
				intent.putExtra("topicid", (int) info.topicid);
				// The second option opens the topic detail with from set to 1, the same extras
				// that sendReply uses after a successful post.
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		};
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		picDialogFragment = new SelectPicDialogFragment().setOpt(carmerListen,
				selPicListen);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The dialog is shown with a fade transition under the Sel_Dialog tag.
		picDialogFragment.show(transaction, Sel_Dialog);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 有滚动事件时启动加载图片
	 */
	private void startLoadImgs() {
		try {
			CIM.from(context).Restore();
			if (adapter != null) {
				System.out
						.println("----------onscrool后-----------开始加载图片-----------------");
				adapter.startLoadLimitItems(listView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode : " + requestCode);
		// Only a RESULT_OK result with request code 100 is handled; other results are only logged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (data != null) {
					String msg = data.getStringExtra("msg");
					int refid = data.getIntExtra("rlyid", 0);
					int topicid = data.getIntExtra("topicid", 0);
					Log.v(TAG, msg + "--" + topicid + "|" + refid);
					// A missing or empty msg extra is dropped without a message to the user.
					if (!TextUtils.isEmpty(msg)) {
						sendReply(msg, refid, topicid);
					}
				}
				break;

			}

		}

	}

	public void sendReply(String msg, int refid, final int topicid) {
		String errorMsg = null;
		// errorMsg is set only for empty text. When it stays null, the post goes ahead and the
		// progress dialog is shown until onOver.
		if (TextUtils.isEmpty(msg)) {
			errorMsg = "请填写回复内容";
		}
		if (TextUtils.isEmpty(errorMsg)) {
			Msg.showdialog(act, "正在发表评论,请稍后...");
			PostReplyTask task = new PostReplyTask(act);
			task.setContext(act).setRefid(0).setTopicid(topicid).setMessage(msg)
					.setRefid(refid);
			task.setListener(new PostReplyTask.PostReplyOver() {
				@Override
				public void onOver(WriteRlyPageBean result) {
					Msg.hideDialog();
					// A positive rlyid counts as success and opens the topic. A positive errortype
					// shows the server message instead. The two checks are independent, so a
					// result that matches neither only hides the progress dialog.
					if (result != null && result.rlyid > 0) {
						Msg.show(act, "回复成功");
						Intent intent = new Intent(RelyMsgListActivity.this, TradeDetailAct.class);
						intent.putExtra("topicid", topicid);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
					if (result != null && result.errortype > 0) {
						Msg.show(act, result.msg);
					}
				}
			}).exec();
		} else {
			Msg.show(act, errorMsg);
		}
	}
}
