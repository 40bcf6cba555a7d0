/*
 * Shows a paged list of topics for one area and loads more pages as the user scrolls or pulls to
 * refresh. show(cid) resets the paging state and calls read(). read() either serves the first page
 * from the activity's static ctiyMap cache or starts a CityRegionContenTask, whose callback passes
 * the result to loadDatas(). loadDatas() updates pageindex, builds or extends the adapter and
 * detects the last page. The fields pageindex, isreading, isover and readSeq are shared by the
 * scroll listener, the refresh listener and the task callbacks. All views are built in the
 * constructor, so onCreateView() only returns them.
 */
package com.evnolor.fleamarket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.CityRegionContenActivity;
import com.solrano.fleamarket.adapter.TradelistAdapter;
import com.solrano.fleamarket.bean.CityRegionBean;
import com.solrano.fleamarket.task.CityRegionContenTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.PullToRefreshTask;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Suppresses the lint check on fragments with a non-default constructor, since this one takes the
 * area id and the activity.
 */
@SuppressLint("ValidFragment")
public class CityRegionFragment extends Fragment {

	private ListView listView;
	private LinearLayout erorrLayout;
	private Context context;
	private List<TopicBean> list;
	private TradelistAdapter adapter;
	private TextView erorrText;
	private View bottomview;
	private CityRegionContenTask task;
	private CityRegionContenActivity mActivity;
	/**
	 * Key into CityRegionContenActivity.ctiyMap and the area passed to the load task.
	 */
	private int areaid = 0;
	/**
	 * One-based page number. The scroll listener raises it before a read, and loadDatas lowers it
	 * again when a later page fails.
	 */
	private int pageindex = 1;// 页码
	private int pagesize = 15;
	/**
	 * Set by loadOver() once the last page has loaded. While it is true, loadDatas leaves
	 * isreading true, so scrolling requests no more pages.
	 */
	private boolean isover = false;
	private boolean isreading = false;
	/**
	 * Bumped by initListViewPage(). Each read captures the value, and its callback drops the
	 * response if the value has changed since.
	 */
	private int readSeq = 0;
	private Handler refreshHandler = new Handler();
	private View view;
	private PullToRefreshListView fragement_listview;
	private ExecutorService pool;

	public CityRegionFragment(int areaId, Activity activity) {
		super();
		areaid = areaId;
		try {
			mActivity = (CityRegionContenActivity) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pool of 3 to 5 threads with an unbounded queue. It is handed to the adapter and stopped
		// in onDestroy().
		pool = new ThreadPoolExecutor(3, 5, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
		view = LayoutInflater.from(activity).inflate(R.layout.lay1, null);
		fragement_listview = (PullToRefreshListView) view
				.findViewById(R.id.lay1_listview);
		erorrLayout = (LinearLayout) view.findViewById(R.id.loading_error);
		erorrText = (TextView) view
				.findViewById(R.id.flea_text_empty_text_id);
		listView = fragement_listview.getRefreshableView();
		LayoutInflater layout = LayoutInflater.from(activity);
		bottomview = LayoutInflater.from(activity).inflate(com.solrano.sendtopic.R.layout.flea_market_loading, null);
		bottomview = layout.inflate(com.solrano.sendtopic.R.layout.flea_market_loading,
				null);
		// The footer is added here, before loadDatas sets any adapter. It acts as the loading row
		// at the list's end.
		if(listView != null)
			listView.addFooterView(bottomview);
		initEvent();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view inflated in the constructor, so every call hands back the same
		// instance.
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SystemUtil.stopThreadPool(pool);
	}

	public void read(final boolean ispullRefresh) {
		// Ignores calls while a load is running. On page 1 with no network, it shows the error on
		// the activity and returns without setting isreading.
		if (isreading)
			return;
		if (pageindex == 1) {
			if (!SystemUtil.isNetworkAvilable(mActivity)) {
				mActivity.setShowError(R.string.public_text_no_network);
				return;
			}
			if (!ispullRefresh)
				showLoading();
		}
		mActivity.setHideError();
		isreading = true;
		// A pull refresh always goes to the network. Other reads may be answered at once from the
		// cached first page.
		if (ispullRefresh)
			;
		else if (judgeIsCacheAndLoad(ispullRefresh))
			return;
		// Captured so that a response arriving after initListViewPage() is discarded.
		final int seq = readSeq;
		task = new CityRegionContenTask(mActivity);
		task.setContext(mActivity).setPageIdenx(pageindex)
				.setPageSize(15).setForumid(AppInfo.FORUMID).setAreaid(areaid);
		task.setListener(new CityRegionContenTask.CityRegionLoadOver() {
			@Override
			public void onOver(TopicListPageBean _result) {
				if (seq != readSeq)
					return;
				loadDatas(_result, ispullRefresh);
				if (!ispullRefresh)
					hideLoading();
			}

		});
		// Shows the footer loading row while the task runs. loadDatas hides it again.
		SystemUtil.showListViewBottom(listView, bottomview);
		Log.v("ceshi", "showListViewBottom");
		task.exec();
	}

	/**
	 * Only a page-1 read with a non-empty cached list counts as a hit. Clearing errortype makes
	 * loadDatas treat the cached page as a success, and any exception counts as a miss.
	 */
	private boolean judgeIsCacheAndLoad(final boolean ispullRefresh) {
		boolean bjudge = false;
		try {
			CityRegionBean cb = CityRegionContenActivity.ctiyMap.get(areaid);
			if (pageindex <= 1 && cb != null && cb.topicListPageBean != null
					&& cb.topicListPageBean.topiclist != null
					&& cb.topicListPageBean.topiclist.size() > 0) {
				bjudge = true;
				cb.topicListPageBean.errortype = 0;
				pageindex = 1;
				loadDatas(cb.topicListPageBean, ispullRefresh);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bjudge = false;
		}
		return bjudge;
	}

	/** 加载数据 */
	private void loadDatas(TopicListPageBean _result, boolean ispullRefresh) {
		try {
			// A null result shows the no-network message and steps back a page, so the next scroll
			// asks for the same page again.
			if (_result == null) {
				showError(R.string.public_text_no_network);
				if (pageindex > 1)
					pageindex--;
			}
			if (_result != null && _result.errortype > 0) {
				// On the first page the list is hidden behind the error. On later pages only the
				// page number is rolled back and the rows already shown stay.
				if (pageindex == 1) {
					listView.setVisibility(View.GONE);
					showError(_result.msg);
				} else {
					pageindex--;
				}
			} else if (_result != null) {
				List<TopicBean> list = _result.topiclist;
				if (pageindex == 1) {
					// A zero total on page 1 hides the list and returns early, leaving the footer
					// as it is.
					if (_result.total <= 0) {
						// the rows of the area shown before are not this area's
						listView.setVisibility(View.GONE);
						showError("亲，该区没有帖子哦");
						isreading = false;
						return;
					}
				}
				hideError();
				isreading = true;
				CityRegionBean cb = CityRegionContenActivity.ctiyMap.get(areaid);
				// Only a non-empty first page is cached, and only for an area already present in
				// the map.
				if (pageindex == 1 && cb != null && list != null && list.size() > 0) {
					cb.topicListPageBean = _result;
				}
				// Last-page check. With total 40 and pagesize 15, ceil(2.67) is 3, so loading page
				// 3 calls loadOver(). With total 30, page 2 is the last.
				if (pageindex >= Math.ceil((double)_result.total / pagesize))
					loadOver();
				// The adapter is null after initListViewPage(), so the first page after a reset
				// replaces the list and later pages are appended.
				if (adapter == null) {
					adapter = new TradelistAdapter(mActivity, listView, pool);
					adapter.setList(list);
					listView.setAdapter(adapter);
				} else {
					adapter.add(list);
					adapter.update();
				}
				listView.setVisibility(View.VISIBLE);
			}
			if (!isover)
				isreading = false;
			if (!ispullRefresh)
				hideLoading();
			SystemUtil.hideListViewBottom(listView, bottomview);
			Log.v("ceshi", "hideListViewBottom");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化变量 */
	public void initListViewPage() {
		Log.v("ceshi", "initListViewPage");
		// Resets paging. Nulling the adapter makes the next loadDatas create a new one instead of
		// appending.
		readSeq++;
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
	}

	/** 设置事件 */
	private void initEvent() {
		if(listView != null){
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Fires when scrolling stops with the last row in view. getCount()
						// includes the footer, so that row is the footer while it is attached.
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !isreading) {
							Log.v("ceshi", "上拉加载" + pageindex);
							pageindex = pageindex + 1;
							CityRegionFragment.this.read();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					}
				}
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
		fragement_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Label shows an abbreviated date and time of this refresh.
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullToRefreshTask pullTask = new PullToRefreshTask(mActivity);
						pullTask.setContext(mActivity)
								.setPullToRefreshListView(fragement_listview);
						pullTask.setListener(new PullToRefreshTask.PullToRefreshWork() {

							@Override
							public void onCompleted() {
								// After the pull task completes, resets the state and reloads page
								// 1, bypassing the cache.
								initListViewPage();
								CityRegionFragment.this.read(true);
							}

							@Override
							public void doWorking() {
							}
						}).exec();
					}
				});
	}

	/** 加载结束 */
	private void loadOver() {
		isover = true;
		// Removes the loading footer for good. Only a new fragment instance would add it back.
		SystemUtil.removeFooterView(listView, bottomview);
	}

	/** 设置区域显示 */
	public void show(int cid) {
		// Reloads only when nothing has been loaded yet or the area changed. Repeated calls with
		// the same area keep the current list.
		if (adapter == null || areaid != cid) {
			areaid = cid;
			initListViewPage();
			read();
		}
	}

	public void read() {
		read(false);
	}

	private void showError(String tip) {
		if(erorrLayout != null && erorrText != null ){
		erorrLayout.setVisibility(View.VISIBLE);
		erorrText.setText(tip);
		}
	}

	private void showError(int resId) {
		this.showError(this.getString(resId));
	}

	private void hideError() {
		if(erorrLayout != null)
		erorrLayout.setVisibility(View.GONE);
	}
	private void showLoading() {
		// Modal loading dialog, shown only for page-1 reads that are not pull refreshes.
		Msg.showdialog(mActivity, "正在读取数据...");
	}
	private void hideLoading() {
		Msg.hideDialog();
	}
}
