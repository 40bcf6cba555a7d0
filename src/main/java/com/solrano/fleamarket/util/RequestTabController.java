/*
 * Drives one trade tab: a pull-to-refresh list filled page by page from TradelistTask, 15 topics
 * per page, sorted by order type 2 and filtered by forum and category. A read starts when the tab
 * is first shown, when the list settles on its footer, on pull-down and on a tap on the error
 * view. pageindex, isreading and isover are shared by these paths, and initListViewPage resets
 * them before a full reload. Each result goes through loadDatas, which creates the adapter for
 * page 1 and appends later pages. loadOver ends paging by removing the footer.
 */
package com.solrano.fleamarket.util;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.BaseActivity;
import com.solrano.fleamarket.adapter.TradelistAdapter;
import com.solrano.fleamarket.bean.LocationInfo;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;

/**
 * 买卖置换的一个标签页: 本论坛按类别(cid)分页读取的帖子列表, 可下拉刷新, 滚到底部读下一页
 */
public class RequestTabController extends BaseTabController {

	private static final String NO_NETWORK = "网络不给力,请检查网络设置";

	/** 类别ID: 26出售 25求购 27置换, 0全部 */
	private int cid;
	/** 接口: 1 本论坛全部帖子, 2 本论坛某类别的帖子 */
	private int type;

	private View view;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private View bottomview;
	private TradelistAdapter adapter;

	private int pageindex = 1;
	private int pagesize = 15;
	/**
	 * Blocks overlapping reads. Once isover is set it stays true until initListViewPage, so no
	 * further page is requested.
	 */
	private boolean isreading = false;
	private boolean isover = false;

	public RequestTabController(BaseActivity _act, int _cid, int _type) {
		super(_act);
		cid = _cid;
		type = _type;
		initPool();
		initViews();
		initEvents();
	}

	/** 这个标签页的界面, 由ViewPager的适配器加入 */
	public View getView() {
		return view;
	}

	@Override
	protected void initViews() {
		view = LayoutInflater.from(act).inflate(R.layout.lay1, null);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lay1_listview);
		error_layout = view.findViewById(R.id.loading_error);
		error_text = (TextView) view.findViewById(R.id.flea_text_empty_text_id);
		listview = pullToRefreshListView.getRefreshableView();
		// The footer is shown while a page loads and removed once every page has been read.
		bottomview = setBottomView(listview);
	}

	@Override
	protected void initEvents() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// 停在最后一行(页脚)时读下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& v.getLastVisiblePosition() == v.getCount() - 1 && !isreading
						&& !isover && adapter != null) {
					// The page number is advanced before the read. If that page fails, loadDatas
					// steps it back so the next scroll retries the same page.
					pageindex++;
					readAll(false);
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The reset drops the adapter, so the page-1 result replaces the whole list
				// instead of being appended.
				initListViewPage();
				readAll(true);
			}
		});
		if (error_layout != null) {
			error_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initListViewPage();
					readAll(false);
				}
			});
		}
	}

	/** 标签页显示时, 还没有读过数据就读第一页 */
	@Override
	public void showView() {
		isShowView = true;
		if (adapter == null && !isreading) {
			readAll(false);
		}
	}

	/** 回到第一页, 下次读取时替换整个列表 */
	public void initListViewPage() {
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
		// Puts back the footer that loadOver removed, so a reloaded list can page again.
		if (bottomview != null && listview.getFooterViewsCount() == 0) {
			listview.addFooterView(bottomview);
		}
	}

	/**
	 * 读取当前页
	 * @param ispullRefresh 下拉刷新时不显示加载框, 读完收起下拉
	 */
	public void readAll(final boolean ispullRefresh) {
		if (isreading) {
			return;
		}
		// Only the first page checks the network. A later page goes straight to the task, and any
		// failure comes back through loadDatas.
		if (pageindex == 1 && !SystemUtil.isNetworkAvilable(context)) {
			showError(NO_NETWORK);
			if (ispullRefresh) {
				pullToRefreshListView.onRefreshComplete();
			}
			return;
		}
		hideError();
		isreading = true;
		// The dialog appears only for a first page that was not pulled, which matches the
		// hideDialog condition in onOver.
		if (pageindex == 1 && !ispullRefresh) {
			Msg.showdialog(act, "正在读取数据...");
		}
		TradelistTask task = new TradelistTask(act);
		task.setContext(context).setPage(pageindex).setPagesize(pagesize).setOrderBy(2)
				.setFilterid(type == 1 ? 0 : cid, 0, AppInfo.FORUMID);
		// 带上最后一次定位的经纬度, 列表才有距离
		LocationInfo location = SetUp.getLastLocationInfo(context);
		if (location != null) {
			task.setLocation(location.lon, location.lat, "", "", "");
		}
		task.setListener(new TradelistTask.TradelistLoadOver() {
			@Override
			public void onOver(TopicListPageBean result) {
				if (ispullRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else if (pageindex == 1) {
					Msg.hideDialog();
				}
				loadDatas(result);
				// After loadOver, isreading is left true as a second guard against further reads.
				if (!isover) {
					isreading = false;
				}
				SystemUtil.hideListViewBottom(listview, bottomview);
			}
		});
		SystemUtil.showListViewBottom(listview, bottomview);
		task.exec();
	}

	private void loadDatas(TopicListPageBean result) {
		if (result == null || result.errortype > 0) {
			// Uses the server's message when it has one, otherwise the no-network text, including
			// when result itself is null.
			String tip = result == null || result.msg == null ? NO_NETWORK : result.msg;
			if (pageindex == 1) {
				showError(tip);
			} else {
				pageindex--;
				Msg.show(context, tip);
			}
			return;
		}
		List<TopicBean> list = result.topiclist;
		// An empty first page shows the empty tip and ends paging, so scrolling does not request
		// page 2.
		if (pageindex == 1 && (list == null || list.isEmpty())) {
			showError("暂时还没有信息哦");
			loadOver();
			return;
		}
		if (adapter == null) {
			adapter = new TradelistAdapter(context, listview, pool);
			adapter.setList(list);
			listview.setAdapter(adapter);
		} else {
			adapter.add(list);
			adapter.update();
		}
		// Example: total 31 with pagesize 15 gives ceil(2.07) = 3, so paging ends once page 3 has
		// loaded.
		if (pageindex >= Math.ceil((double) result.total / pagesize)) {
			loadOver();
		}
	}

	/** 全部读完, 去掉页脚 */
	private void loadOver() {
		isover = true;
		SystemUtil.removeFooterView(listview, bottomview);
	}
}
