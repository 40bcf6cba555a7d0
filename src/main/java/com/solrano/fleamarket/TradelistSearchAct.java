/*
 * Lists trade topics near a location, loading one page at a time. The intent supplies the address,
 * coordinates and filter ids, and any positive cid, categoryid or forumid switches to the filter
 * layout. If the coordinates or province are missing, a Baidu location fix is requested first, and
 * read() runs once that fix arrives; otherwise read() runs at once. Each read() runs a
 * TradelistTask for pageindex, and its callback fills or extends TradelistAdapter. Paging advances
 * when the list is scrolled to the bottom, pull-to-refresh starts again at page 1, and the
 * isreading and isover flags stop overlapping or extra loads. A three-thread pool goes to the
 * adapter and is stopped with the location client in onDestroy.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.adapter.TradelistAdapter;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TradelistSearchAct extends BaseActivity {

	// 地址
		private String province, city, district, street, streetNumber, addrstr;
		private double longitude = -1, latitude = -1;
		// 分类ID
		private int cid;
		private int categoryid;
		private int forumid;
		/**
		 * Becomes true in initIntentData when any filter id is positive; it picks the layout, the
		 * list view id and whether the head title is set.
		 */
		private boolean isfilter = false;
		private String headtitletext;
		private boolean searchmap;
		private RelativeLayout homeaddressbtn;
		private TextView include_head_text_loction;
		private ImageButton publishbtn;
		private Button filterbtn;
		private ExecutorService pool;

		private PullToRefreshListView pullToRefreshListView;
		private ListView listview;
		private View bottomview;
		private LocationClient mLocClient;
		private LinearLayout myself;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			super.onResume();
			initIntentData();
			// The back key exits only on the unfiltered home list; the filtered view returns
			// normally.
			backkeyExit = !isfilter;
			setContentView(isfilter ? R.layout.flea_market_filter_view : R.layout.activity_home);
			initView();
			// With no network the location step is skipped and nothing loads until the error
			// layout is tapped while online, which reruns initLocation.
			if (!SystemUtil.isNetworkAvilable(context)) {
				showError(R.string.public_text_no_network);
				headtitletext = "网络错误";
			} else {
				initLocation();
			}
			initEvent();
			initData();
		}

		/**
		 * 定位
		 */
		private void initLocation() {
			showLoading();
			// Missing coordinates read as -1 in initIntentData, so both must be real values and
			// the province must be present before the intent location is used as is.
			if (longitude != -1 && latitude != -1 && !TextUtils.isEmpty(province)) {
				read();
			} else {
				BaseApplication app = (BaseApplication) getApplication();
				// 启动定位
				mLocClient = app.getLocationClient();
				// The listener is registered before the client starts so the fix it produces
				// reaches this screen.
				app.setLocationOverListener(new BaiduLocation.BaiduLocationOver() {
					@Override
					public void Success(double _longitude, double _latitude, String _province, String _city, String _district, String _street, String _streetnumber, String _addrstr) {
						longitude = _longitude;
						latitude = _latitude;
						province = _province;
						city = _city;
						district = _district;
						street = _street;
						streetNumber = _streetnumber;
						addrstr = _addrstr;
						if (include_head_text_loction != null) {
							include_head_text_loction.setText(street);
						}
						Log.v(HXY, addrstr + "longitude:" + longitude + ",latitude:" + latitude);
						read();
					}

					@Override
					public void Failure() {
						// No read follows a failed fix, so the loading dialog has to be closed
						// here.
						hideLoading();
						showError(R.string.public_text_no_network);
						headtitletext = "网络错误";
						if (searchmap) {
							if (include_head_text_loction != null) {
								include_head_text_loction.setText(headtitletext);
							}
						}
					}
				});
				// A running client is stopped first so that each call begins a new request.
				if (mLocClient.isStarted()) {
					mLocClient.stop();
				}
				mLocClient.start();
			}
		}

		private void initIntentData() {
			Intent intent = getIntent();
			if (intent != null) {
				province = intent.getStringExtra("province");
				city = intent.getStringExtra("city");
				district = intent.getStringExtra("district");
				street = intent.getStringExtra("street");
				streetNumber = intent.getStringExtra("streetNumber");
				addrstr = intent.getStringExtra("addrstr");
				longitude = intent.getDoubleExtra("lon", -1);
				latitude = intent.getDoubleExtra("lat", -1);
				cid = intent.getIntExtra("cid", 0);
				categoryid = intent.getIntExtra("categoryid", 0);
				forumid = intent.getIntExtra("forumid", 0);
				headtitletext = intent.getStringExtra("title");
				searchmap = intent.getBooleanExtra("searchmap", false);
			}
			if (cid > 0 || categoryid > 0 || forumid > 0) {
				isfilter = true;
			}
		}

		@Override
		protected void initView() {
			super.initView();
			// The list id must match the layout chosen in onCreate by isfilter.
			pullToRefreshListView = (PullToRefreshListView) findViewById(isfilter ? R.id.flea_market_look_over_filter_list : R.id.activity_vicinity_list);
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					new GetDataTask().execute();
				}
			});
			listview = pullToRefreshListView.getRefreshableView();
			// This footer serves as the loading row; it is added once here and removed for good by
			// loadOver.
			bottomview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.solrano.sendtopic.R.layout.flea_market_loading, null);
			homeaddressbtn = (RelativeLayout) findViewById(R.id.include_head_btn_add);
			include_head_text_loction = (TextView) findViewById(R.id.include_head_text_loction);

			filterbtn = (Button) findViewById(R.id.head_btn_filter_id);
			if (listview != null) {
				listview.addFooterView(bottomview);
			}
			if (headtitle != null && isfilter) {
				headtitle.setText(headtitletext);
			}
			publishbtn = (ImageButton) findViewById(R.id.include_bottom_btn_release);
			myself = (LinearLayout) findViewById(R.id.include_bottom_btn_mine);
			// Three fixed threads with an unbounded queue, so extra tasks wait in the queue
			// instead of being rejected while the pool runs.
			pool = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
		}

		@Override
		protected void initEvent() {
			super.initEvent();
			if (listview != null) {
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						switch (scrollState) {
						// CIM is locked while the list is flung or dragged and unlocked with this
						// list once it comes to rest.
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							CIM.from(context).Lock();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// The count includes the footer, so with 12 topics and the footer the
							// count is 13 and the last visible position must be 12.
							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								Log.v(HXY, "滚到了最底部,可以读取数据了");
								// isreading stays true after the last page, so this check also
								// stops any further paging once loading is over.
								if (!isreading) {
									pageindex++;
									read();
								}

							}
							CIM.from(context).UnLock(listview);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							CIM.from(context).Lock();
							break;
						}

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}
				});
			}
			if (filterbtn != null) {
				filterbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TradeFilterAct.class);
						setExtras(intent);
						startActivity(intent);
					}
				});
			}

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
			if (homeaddressbtn != null) {
				homeaddressbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TradeFilterLocationAct.class);
						setExtras(intent);
						startActivity(intent);
					}
				});
			}
			setClickErrorLayoutListener(new BaseActivity.ClickErrorLayout() {
				@Override
				public void onClick() {
					if (SystemUtil.isNetworkAvilable(context)) {
						initLocation();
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
		}

		private void setExtras(Intent _intent) {
			_intent.putExtra("province", province);
			_intent.putExtra("city", city);
			_intent.putExtra("district", district);
			_intent.putExtra("addrstr", addrstr);
			_intent.putExtra("lon", longitude);
			_intent.putExtra("lat", latitude);
		}

		private void showLoading() {
			Msg.showdialog(act, "正在读取数据...");
		}

		private void hideLoading() {
			Msg.hideDialog();
		}

		private void showError() {

		}

		/**
		 * Pages start at 1; page 1 also resets CIM and checks the network in read.
		 */
		private int pageindex = 1;
		private int pagesize = 12;
		private boolean isover = false;

		/**
		 * Marks the end of the data and drops the footer so no loading row shows under the last
		 * page.
		 */
		private void loadOver() {
			isover = true;
			listview.removeFooterView(bottomview);
		}

		private void initListViewPage() {
			isreading = false;
			isover = false;
			pageindex = 1;
			// With the adapter cleared, the next result builds a new adapter and replaces the list
			// instead of appending.
			adapter = null;
		}

		private TradelistAdapter adapter = null;

		public void read() {
			read(false);
		}

		private boolean isreading = false;

		/**
		 * A pull refresh never opened the dialog, so in that case the callback skips hideLoading.
		 */
		private void read(boolean ispullRefresh) {
			if (!isreading) {
				if (pageindex == 1) {
					CIM.from(context).Restore();
					if (!SystemUtil.isNetworkAvilable(context)) {
						showError(R.string.public_text_no_network);
						return;
					}
				}
				hideError();
				isreading = true;
				TradelistTask task = new TradelistTask(act);
				task.setContext(context).setPage(pageindex).setPagesize(pagesize).setLocation(longitude, latitude, province, city, district).setFilterid(cid, categoryid, forumid);
				task.setListener(new TradelistTask.TradelistLoadOver() {
					@Override
					public void onOver(TopicListPageBean _result) {
						if (_result == null) {
							// On a null result the page number steps back so the next scroll asks
							// for the same page again; page 1 stays at 1.
							if (pageindex > 1) pageindex--;
							showError(R.string.public_text_no_network);
							headtitletext = "网络错误";
							if (searchmap) {
								if (include_head_text_loction != null) {
									include_head_text_loction.setText(headtitletext);
								}
							}
						}
						// An error on the first page hides the list and shows the server message
						// in the error layout; on later pages it is shown as a toast and the page
						// is rolled back.
						if (_result != null && _result.errortype > 0) {
							if (pageindex == 1) {
								listview.setVisibility(View.GONE);
								showError(_result.msg);
								headtitletext = "网络异常";
								if (searchmap) {
									if (include_head_text_loction != null) {
										include_head_text_loction.setText(headtitletext);
									}
								}
							} else {
								Msg.show(context, _result.msg);
								pageindex--;
							}
						} else if (_result != null) {
							List<TopicBean> list = _result.topiclist;
							if (adapter == null) {
								adapter = new TradelistAdapter(context, listview, pool);
								adapter.setList(list);
								listview.setAdapter(adapter);
							} else {
								adapter.add(list);
								adapter.update();
							}
							// With a total of 30 and 12 per page, ceil(2.5) is 3, so page 3 ends
							// loading; a total of 0 gives 0, and page 1 ends it at once.
							if (pageindex >= Math.ceil((double) _result.total / pagesize)) {
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
							// 更新消息通知数
							DefaultAct.noticeMessage(_result.msgcount);
						}
						// While isover is set, isreading is left true, which blocks read until
						// initListViewPage clears both flags.
						if (!isover) {
							isreading = false;
						}
						if (!ispullRefresh) {
							hideLoading();
						}
						SystemUtil.hideListViewBottom(listview, bottomview);
					}
				});
				// The footer shows while the task runs and is hidden again in the callback
				// whatever the result.
				SystemUtil.showListViewBottom(listview, bottomview);
				task.exec();
			}
		}

		/**
		 * A successful run returns an empty array as a success marker; null means there was no
		 * network or the pause was interrupted.
		 */
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {
			@Override
			protected String[] doInBackground(Void... params) {
				try {
					if (SystemUtil.isNetworkAvilable(context)) {
						// This runs on a background thread. Only the short pause runs here; the page
						// reset and read() run on the UI thread in onPostExecute.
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
				// The refresh spinner is stopped in both branches before any new loading begins.
				pullToRefreshListView.onRefreshComplete();
				if (result != null) {
					// 下拉刷新刷新数据
					initListViewPage();
					TradelistSearchAct.this.read(true);
				} else {
					Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
				}
				super.onPostExecute(result);

			}
		}

		@Override
		public void onDestroy() {
			// The location client exists only if initLocation had to request a fix, hence the null
			// check.
			if (mLocClient != null) {
				mLocClient.stop();
			}
			// Releases the CIM state kept under this activity's key and then stops the pool that
			// the adapter used.
			CIM.from(context).destroy(actkey);
			SystemUtil.stopThreadPool(pool);
			super.onDestroy();
		}

	}
