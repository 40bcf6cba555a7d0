package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.DefaultAct;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.PullToRefreshTask;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 自定义填充帖子的Listview，包括加载中，加载更多数据，加载错误，出现空白等属性
 */
public class MyTopicFillListView {
	private int cid;
	private double lon;
	private double lat;
	private int recordid;
	private String shortname;
	private boolean isreading = false;
	private boolean isover = false;
	/**
	 * Pages are 1-based. Page 1 alone checks the network, shows the loading dialog and reports
	 * errors through errorListener.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String HXY = "HXY";
	private int userid = 0;
	private int flag = 0;
	private int typeid = 0;
	private Context context;
	private Activity act;
	private MyTopicFillListViewError errorListener = null;
	private MyTopicFillListViewEmpty emptylistener = null;
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv;
	private ExecutorService pool;
	private TradelistTask task = null;
	private MyTradeAdapter adapter = null;
	private boolean hasdata = true;
	private View bottomview;
	public String errorMsg = "";
	//新消息提示组件,一般是一个红色圆点文字或者红色图标
	private View newmsg;

	public MyTopicFillListView(Context context, Activity act,
			PullToRefreshListView pullToRefreshListView, ListView lv,
			View bottomview, ExecutorService pool) {
		this.context = context;
		this.act = act;
		this.pullToRefreshListView = pullToRefreshListView;
		this.lv = lv;
		this.bottomview = bottomview;
		this.pool = pool;
		this.newmsg = null;

		// 设置上拉刷新下拉刷新的监听事件
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyTopicFillListView.this.context
										.getApplicationContext(), System
										.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						PullToRefreshTask task = new PullToRefreshTask(
								MyTopicFillListView.this.act);
						task.setContext(MyTopicFillListView.this.context)
								.setPullToRefreshListView(
										MyTopicFillListView.this.pullToRefreshListView);
						task.setListener(new PullToRefreshTask.PullToRefreshWork() {
							public void onCompleted() {
								initListViewPage();
								read(true);
							}

							@Override
							public void doWorking() {
							}
						}).exec();
					}
				});
		// 设置滚动监听 触底加载数据
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑动状态
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Reaching the last row while idle moves to the next page. isreading stays
					// true after the final page, so no further pages are requested.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 滚到了最底部,可以读取数据了
						Log.v(HXY, "滚到了最底部,可以读取数据了");
						if (!isreading) {
							page++;
							read();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public MyTopicFillListView setNewmsg(View v) {
		newmsg = v;
		return this;
	}

	public MyTopicFillListView setOnErrorListener(
			MyTopicFillListViewError listener) {
		errorListener = listener;
		return this;
	}

	public MyTopicFillListView setOnEmptyListener(
			MyTopicFillListViewEmpty listener) {
		emptylistener = listener;
		return this;
	}

	public MyTopicFillListView setPage(int tp) {
		page = tp;
		return this;
	}

	public MyTopicFillListView setParams(double lon, double lat, int cid,
			int tuserid, int recordid) {
		this.lon = lon;
		this.lat = lat;
		this.cid = cid;
		this.userid = tuserid;
		this.recordid = recordid;
		// recordid also serves as typeid. 1 is labelled posts, 2 replies, and anything else
		// favourites.
		this.typeid = recordid;
		if (typeid == 1)
			shortname = "发帖";
		else if (typeid == 2)
			shortname = "回帖";
		else
			shortname = "收藏";
		return this;
	}

	/**
	 * @param flag
	 *            加载的数据类型标志
	 * @param typeid
	 *            列表的id
	 * @param tuserid
	 *            用户id
	 */
	public MyTopicFillListView setParams(int flag, int typeid, int tuserid) {
		this.flag = flag;
		this.typeid = typeid;
		this.userid = tuserid;
		if (this.typeid == 1)
			shortname = "发帖";
		else if (this.typeid == 2)
			shortname = "回帖";
		else
			shortname = "收藏";
		return this;
	}

	private void showLoading() {
		Msg.showdialog(act, "正在加载中...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void showError(String tips) {
		if (errorListener != null) {
			errorListener.onError(tips);
		}
	}

	public void loadOver() {
		isover = true;
	}

	public boolean isEmpty() {
		return !hasdata;
	}

	/**
	 * Resets paging before a pull-to-refresh. Clearing adapter makes the next result build a new
	 * adapter in place of appending.
	 */
	private void initListViewPage() {
		isreading = false;
		isover = false;
		page = 1;
		adapter = null;
	}

	/**
	 * 当编辑完后刷新指定的条目
	 */
	public void update(int topicid, String _title) {
		adapter.change(topicid, _title);
		adapter.update();
	}

	/**
	 * 加载更多
	 */
	public void read() {
		read(false);
	}

	public void read(final boolean ispullRefresh) {
		// No request is made without a positive user id or while a read is in progress.
		if (userid <= 0 || isreading)
			return;
		if (page == 1) {
			if (!SystemUtil.isNetworkAvilable(context)
					&& errorListener != null) {
				errorListener.onError(context
						.getString(R.string.public_text_no_network));
				return;
			}
			if (!ispullRefresh)
				showLoading();
		}
		isreading = true;
		task = new TradelistTask(act);
		task.setLocation(lon, lat, "", "", "").setContext(context)
				.setUserid(userid);
		task.setPage(page).setPagesize(pagesize).setFilterid(cid, 0, 0)
				.setRecordid(recordid).setFlag(flag);
		task.setListener(new TradelistTask.TradelistLoadOver() {
			@Override
			public void onOver(TopicListPageBean result) {
				// An empty topic list becomes an empty list, so the first page still installs an
				// adapter.
				if (result != null && result.topiclist == null) {
					result.topiclist = new ArrayList<TopicBean>();
				}
				if (result != null && result.errortype <= 0) {
					List<TopicBean> list = result.topiclist;
					if (list == null) {
						list = new ArrayList<TopicBean>();
					}
					if (adapter == null) {
						adapter = new MyTradeAdapter(context, lv, pool, flag,
								recordid);
						adapter.setList(list);
						lv.setAdapter(adapter);
					} else {
						adapter.add(list);
						adapter.update();
					}
					// Marks the last page once page reaches ceil(total / pagesize). For example,
					// total 25 with pagesize 10 ends at page 3.
					boolean tempisover = page >= Math.ceil((double) result.total
							/ pagesize);
					if (tempisover) {
						loadOver();
					}
				}
				Log.v("HXY", "新消息数量" + (result != null ? result.msgcount : 0) + ",红色图标控件"
						+ newmsg);
				if (newmsg != null && result != null && result.msgcount > 0) {
					// The unread count is shown only when the list belongs to the logged-in user.
					if (userid == UserBean.userid) {
						newmsg.setVisibility(View.VISIBLE);
						if (newmsg instanceof TextView) {
							((TextView) newmsg).setText(result.msgcount + "");
							DefaultAct.noticeMessage(result.msgcount);
						}
					} else {
						newmsg.setVisibility(View.GONE);
					}
				}
				pullToRefreshListView.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
				// isreading is cleared only while more pages remain. After the last page it stays
				// set and blocks further reads until initListViewPage.
				if (!isover) {
					isreading = false;
				}
				if (!ispullRefresh)
					hideLoading();
				if (result != null && result.errortype > 0) {
					if (page == 1 && errorListener != null)
						showError(result.msg);
					else
						Msg.show(context, result.msg);
				}
				if ((result == null || result.errortype > 0) && page > 1)
					page--;
				if (!ispullRefresh) {
					SystemUtil.hideListViewBottom(lv, bottomview);
				}
			}
		});
		// The footer is shown only for reads that are not pull-to-refresh. The callback hides it
		// under the same condition.
		if (!ispullRefresh)
			SystemUtil.showListViewBottom(lv, bottomview);
		task.exec();
	}

	public interface MyTopicFillListViewError {
		public void onError(String msg);
	}

	public interface MyTopicFillListViewEmpty {
		public void onEmpty(String msg);
	}
}
