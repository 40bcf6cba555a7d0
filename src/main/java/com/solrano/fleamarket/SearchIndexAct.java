/*
 * Searches topics by keyword and keeps a local search history. On start it loads saved history
 * into a second list; a search, typed or picked from the history, fetches pages of topics with
 * SearchIndexTask into a pull-to-refresh list. A non-empty page hides the history, stores the
 * keyword through SearchRecordAdo on a background thread, and either creates the result adapter or
 * appends to it. Scrolling to the bottom while idle requests the next page, and pulling down waits
 * briefly on a background thread before restarting at page 1. The fields pageindex, isreading,
 * isover and adapter are shared by these paths, and initListViewPage resets them before each fresh
 * search.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.adapter.SearchHistoryAdapter;
import com.solrano.fleamarket.adapter.SearchIndexAdapter;
import com.solrano.fleamarket.task.SearchHistoryTask;
import com.solrano.fleamarket.task.SearchIndexTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.SearchRecordBean;
import com.solrano.sjgslib.cache.SearchRecordAdo;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//搜索作品
public class SearchIndexAct extends BaseActivity {

	/**
	 * Intent extras, passed to every new SearchIndexAdapter.
	 */
	private Bundle bundle;
	private ImageButton includ_search_bt_back_id;
	private EditText search_head_results;
	private ImageButton phone_ace_ico_delete_enter_id;
	private Button flea_shoot_btn_search_id;
	/**
	 * Category value given to SearchHistoryTask and to every SearchRecordAdo insert and delete on
	 * this screen.
	 */
	private int type = 2;
	/**
	 * Passed with type to delSearchRecord; nothing in this class changes it from 0.
	 */
	private int id = 0;
	private boolean isfilter = false;
	/**
	 * isreading blocks a new page request while one is running; once loadOver sets isover, the
	 * read callback leaves isreading true, so no further pages load until initListViewPage clears
	 * both.
	 */
	private boolean isreading = false;
	private boolean isover = false;
	private ListView listview;
	private ListView listview_history;
	/**
	 * Holds the list passed to the history adapter's constructor; the clear-history tap empties it
	 * and then notifies the adapter.
	 */
	private List<SearchRecordBean> list_history;
	/**
	 * Loading footer below the results; loadOver removes it once the last page has arrived.
	 */
	private View bottomview;
	/**
	 * Footer below the history list; tapping it deletes the stored history and hides itself.
	 */
	private View search_bottomview;
	private PullToRefreshListView pullToRefreshListView;
	
	private View phone_ace_layou_content_id;
	private View search_layout_id;
	private int pageindex = 1;
	/**
	 * Sent with each request and used in the callback to work out the last page.
	 */
	private int pagesize = 12;
	private SearchIndexAdapter adapter = null;
	private SearchHistoryAdapter historyadapter = null;
	private String keyword = "";


	private ExecutorService pool;//线程池

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fjtz_search);
		backkeyExit = false;

		// initView must come first, since the history load in initData and the listeners in
		// initEvent use the views and footers it creates.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		super.initView();
		Intent intent = this.getIntent();
		bundle = intent.getExtras();

		includ_search_bt_back_id = (ImageButton) findViewById(R.id.includ_search_bt_back_id);
		includ_search_bt_back_id.setImageDrawable(getResources().getDrawable(
				R.drawable.aaa));
		
		includ_search_bt_back_id.setBackgroundColor(this.getResources().getColor(
				R.color.flea_bottom_miannav_text_color_nor));
		search_head_results = (EditText) findViewById(R.id.search_head_results);
		phone_ace_ico_delete_enter_id = (ImageButton) findViewById(R.id.phone_ace_ico_delete_enter_id);
		// The clear button starts hidden; the text watcher shows it only while the box holds text.
		phone_ace_ico_delete_enter_id.setVisibility(View.GONE);
		flea_shoot_btn_search_id = (Button) findViewById(R.id.flea_shoot_btn_search_id);
		listview_history = (ListView) findViewById(R.id.view_history);
		phone_ace_layou_content_id = (View) findViewById(R.id.phone_ace_layou_content_id);
		search_layout_id = findViewById(R.id.search_layout_id);
		search_layout_id.setBackgroundColor(getResources().getColor(R.color.flea_bottom_miannav_text_color_nor));
		search_head_results.setHint("请输入关键字");
		/**
		 * 下拉刷新列表View
		 */
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lay1_listview);
		// On pull-down, the header's label is set to the current date and time, and GetDataTask
		// decides whether to reload page 1.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
		// The inner ListView of the pull-to-refresh widget; the footer, adapter and scroll
		// listener are all attached to it.
		listview = pullToRefreshListView.getRefreshableView();

		LayoutInflater layout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomview = layout.inflate(com.solrano.sendtopic.R.layout.flea_market_loading, null);
		if (listview != null) {
			// The footer is added before any adapter is set, which older Android versions require
			// for addFooterView.
			listview.addFooterView(bottomview);
		}
		
		search_bottomview = layout.inflate(R.layout.search_history_bottom, null);
		if (listview_history != null) {
			listview_history.addFooterView(search_bottomview);
		}
		
		pool = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		includ_search_bt_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		phone_ace_ico_delete_enter_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_head_results.setText("");
			}
		});

		flea_shoot_btn_search_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = search_head_results.getText().toString();
				// The keyword is read fresh on each press; searchkeyword refuses it when empty.
				searchkeyword(keyword);
			}
		});
		
		search_bottomview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete runs on its own thread while the list is cleared at once on the main
				// thread, so the screen does not wait on the database.
				deleteDB();
				list_history.clear();
				historyadapter.notifyDataSetChanged();
				search_bottomview.setVisibility(View.GONE);
			}
		});
		
		search_head_results.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including the setText calls from the clear button and from
				// history taps.
				if(s.length()>0){
					phone_ace_ico_delete_enter_id.setVisibility(View.VISIBLE);
				}else{
					phone_ace_ico_delete_enter_id.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if (listview != null) {
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Fires only when scrolling stops with the last row in view, which is the
						// loading footer while it is attached; for example, with 12 topics plus
						// the footer, the count is 13 and the last visible position must be 12.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							Log.v(HXY, "滚到了最底部,可以读取数据了");
							// pageindex is raised before read(); if that page fails, the callback
							// lowers it again, so the next scroll retries the same page.
							if (!isreading) {
								pageindex++;
								read();
							}
						}
						// CIM is locked while the list is touched or flung and unlocked with the
						// list once it comes to rest.
						CIM.from(context).UnLock(listview);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						CIM.from(context).Lock();
						break;
					}
				}

			});
		}
	}
	
	/**
	 * Shared by the search button and history taps, so both paths reset paging the same way.
	 */
	public void searchkeyword(String keyword){
		if (TextUtils.isEmpty(keyword)) {
			Msg.show(context, "请输入搜索关键词");
		}else{
			// A new keyword restarts at page 1 with no adapter, so the first page builds a fresh
			// list instead of appending; the last keyword's end of list is cleared too.
			initListViewPage();
			read();
		}
	}
	
	
	public void insertDB(final String keyword) {
		// Each call starts its own thread, so separate inserts can run at the same time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchRecordAdo ado = new SearchRecordAdo(context);
				ado.insertSearchRecord(type, keyword);
			}
		}).start();
	}
	
	public void deleteDB(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchRecordAdo ado = new SearchRecordAdo(context);
				// Passes type and id to the record table's delete call.
				ado.delSearchRecord(type, id);
			}
		}).start();
	}

	@Override
	protected void initData() {
		super.initData();
		// History is loaded here once at start; later searches do not reload it.
		readhistory();
	}

	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void loadOver() {
		isover = true;
		// With isover set, the read callback leaves isreading true, so reaching the bottom again
		// requests nothing.
		listview.removeFooterView(bottomview);
	}

	/**
	 * Used before a new search and after a pull-down refresh, so page 1 always builds a fresh
	 * adapter.
	 */
	private void initListViewPage(){
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
	}

	private void readhistory() {
		isreading = true;
		hideError();
		SearchHistoryTask historyTask = new SearchHistoryTask(act);
		historyTask.setContext(context).setParams(type);
		historyTask.setListener(new SearchHistoryTask.SearchOver(){

			@Override
			public void onOver(List<SearchRecordBean> result) {
				if (result == null) {
					showError("抱歉,没有找到记录");
				} else {
					// The first result builds the adapter and its click handler; a later call
					// appends through add and update.
					if (historyadapter == null) {
						list_history = result;
						historyadapter = new SearchHistoryAdapter(context, listview_history, result);
						historyadapter.setItemOnclickListener(new SearchHistoryAdapter.SearchItemClickListener() {
							@Override
							public void onclick(SearchRecordBean bean) {
								// A history tap fills the box and then follows the same path as
								// the search button.
								keyword = bean.keyword;
								search_head_results.setText(bean.keyword);
								searchkeyword(keyword);
							}
						});
						listview_history.setAdapter(historyadapter);
					} else {
						historyadapter.add(result);
						historyadapter.update();
					}
					listview_history.setVisibility(View.VISIBLE);
				}
			}
			
		}).exec();
	}
	
	private void read() {
		isreading = true;
		if (pageindex == 1) {
			showLoading();
		}
		hideError();
		SearchIndexTask task = new SearchIndexTask(act);
		// The request carries the current page, the page size, AppInfo.FORUMID and the keyword.
		task.setContext(context).setPage(pageindex).setPagesize(pagesize).setSearch(AppInfo.FORUMID, keyword);
		task.setListener(new SearchIndexTask.SearchOver() {

			@Override
			public void onOver(TopicListPageBean result) {
				if (result == null) {
					showError("抱歉,没有找到记录");
				} else {
					// Only a non-empty page hides the history, shows results and saves the
					// keyword; an empty page shows an error and hides the list.
					if (result.topiclist != null && result.topiclist.size() > 0) {
						listview_history.setVisibility(View.GONE);
						phone_ace_layou_content_id.setVisibility(View.VISIBLE);
						// Called for every non-empty page, so a search that loads three pages
						// passes its keyword to insertSearchRecord three times.
						insertDB(keyword);
						if (adapter == null) {
							adapter = new SearchIndexAdapter(context, listview);
							adapter.setList(result.topiclist);
							adapter.setBundle(bundle);
							listview.setAdapter(adapter);
						} else {
							adapter.add(result.topiclist);
							adapter.update();
						}
						listview.setVisibility(View.VISIBLE);
						// Last-page test: a total of 30 with pagesize 12 gives ceil(2.5) = 3, so
						// page 3 calls loadOver, while a total of 24 gives 2 and stops at page 2.
						// The cast to double keeps the division from truncating.
						if (pageindex >= Math.ceil((double) result.total / pagesize)) {
							loadOver();
						}
					} else {
						showError(result.errortype > 0 ? result.msg : "抱歉,没有找到记录");
						listview.setVisibility(View.GONE);
					}
				}
				
				
				if (pageindex == 1) {
					hideLoading();
				}
				// Undoes the scroll handler's increment when a later page fails, so the next
				// scroll to the bottom asks for that page again; page 1 is never lowered.
				if ((result == null || result.errortype > 0) && pageindex > 1) {
					pageindex--;
				}

				if (!isover) {
					isreading = false;
				}
			}
		}).exec();
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 刷新加载数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Returns an empty array when the network is available and null otherwise, including when
		 * the sleep throws; onPostExecute only checks null versus non-null.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Runs on the background thread; read() and the no-network toast run on the main
				// thread in onPostExecute.
				if (SystemUtil.isNetworkAvilable(context)) {
					// Simulates a background job.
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
			// A non-null result means the network check passed, so paging is reset and page 1 is
			// fetched again with the current keyword.
			if (result != null) {
				initListViewPage();
				read();
			} else {
				Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
			}
			super.onPostExecute(result);
		}
	}
}
