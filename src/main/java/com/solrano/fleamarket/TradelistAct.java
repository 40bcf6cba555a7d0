/*
 * Shows a paged, pull-to-refresh list of trade posts for one forum, filtered by category ids and
 * ordering, and by the device's location when no forum is given. Startup reads the filters from
 * the launch intent. It then either locates the device through the application's LocationClient,
 * caching and uploading the fix, or reads at once. Each read sends a TradelistTask for the current
 * page, and its callback either builds the TradelistAdapter or appends to it. The paging fields
 * are shared by the scroll listener, pull refresh, the refresh button, the broadcast handler and
 * onResume, so initListViewPage must run before any read that should restart at page 1. A
 * broadcast receiver feeds the pending-post count into the progress badge.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.fleamarket.adapter.TradelistAdapter;
import com.solrano.fleamarket.task.SvaeLocationTask;
import com.solrano.fleamarket.task.TradelistTask;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.task.LoginTask;
import com.solrano.login.task.OnTaskOverListener;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TradelistAct extends BaseActivity {

	/**
	 * Stays -1 with latitude until the intent or a location fix supplies it; initLocation treats
	 * -1 as "no coordinates yet".
	 */
	private double longitude = -1;
	private double latitude = -1;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String addrstr;

	/**
	 * These three ids and orderby come from the intent and go unchanged into every TradelistTask;
	 * forumid is also replaced by the forum the server returns on a first page.
	 */
	private int cid;
	private int categoryid;
	private int forumid;
	private int orderby;

	private String headtitletext;
	private boolean searchmap;
	/**
	 * Login state the list was last requested with; onResume compares it against the current login
	 * to decide on a reload.
	 */
	private boolean islogin;

	private TextView include_head_text_loction;
	private RelativeLayout homeaddressbtn;
	private ImageButton publishbtn;
	private LinearLayout myself;
	private View filterbtn;

	private boolean isfilter = false;

	private View phone_ace_mine_ico_choujiang_id;
	private View ace_progressBar_loading_id;
	private View ace_listview_refresh;
	private View phone_ace_layou_post_pr_layout;
	private View phone_ace_layou_post_pr_id;
	private TextView phone_ace_text_post_number_id;
	private SendSizeBroadcastReciver sendSizeReciver = null;

	/**
	 * Static, so the values outlive this instance. read's callback sets issaveMyCity true and
	 * isfristLoad false after every response, so the city is saved at most once until onResume or
	 * a pull refresh resets them.
	 */
	public static boolean issaveMyCity = false;
	public static boolean isfristLoad = false;

	/**
	 * Must be paired with the unregisterReceiver call in onDestroy; the receiver reports through
	 * handler.
	 */
	public void registerMyReceiver3() {
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}

	/**
	 * Message what 100 comes from SendSizeBroadcastReciver. Arg1 2 resets paging and reloads page
	 * 1; any other arg1 carries an Integer count of pending posts in obj.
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
					// Unboxing assumes obj is an Integer whenever arg1 is not 2.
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
		initIntentData();
		// initView runs after this assignment and sets backkeyExit to false again.
		backkeyExit = true;
		setContentView(R.layout.activity_home);
		isfristLoad = true;
		initView();
		initLogin();
		// With no forum chosen, the device must be located first so the server can pick a forum;
		// with a forum id the list is read directly.
		if (forumid <= 0) {
			if (!SystemUtil.isNetworkAvilable(context)) {
				// Marking the city as already saved keeps a later response from storing a city for
				// this failed start.
				issaveMyCity = true;
				showError(R.string.public_text_no_network);
				headtitletext = "网络错误";
			} else {
				initLocation();
			}

		} else {
			read();
		}
		
		// A stored user id means a saved session. It is re-checked against the server and counted
		// as a client login.
		if(UserBean.userid > 0){
			checkPassword();
			openClientLog();
		}
		

		initEvent();
		initData();
		registerMyReceiver3();

		// Starts the badge with the count of posts still waiting to send; later counts arrive
		// through handler.
		int sendtopicnum = ArticleAdo.isHaveSend(context);
		showpostprocess(sendtopicnum);
		CRuntime.goToFirstPage(classname);
	}

	/**
	 * A count of 0 hides the badge and above 0 shows it, e.g. 3 shows "3". A negative count leaves
	 * the badge as it is.
	 */
	private void showpostprocess(int num) {
		if (num > 0) {
			phone_ace_layou_post_pr_layout.setVisibility(View.VISIBLE);
			phone_ace_text_post_number_id.setText(num + "");
			phone_ace_text_post_number_id.setVisibility(View.VISIBLE);
		} else if (num == 0) {
			phone_ace_text_post_number_id.setText("");
			phone_ace_text_post_number_id.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开客户端登陆
	 */
	private void openClientLog() {
		// 登陆量统计
		LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 1, UserBean.userid
				+ "");
	}
	
	/**
	 * 检测登录
	 */
	private void checkPassword() {
		// The forced login re-validates the stored lxt credential for the current user id.
		LoginTask logintask = new LoginTask (act);
		logintask.setForce(true);
		logintask.setParams(UserBean.userid + "", "", UserBean.lxt);
		logintask.setListener(new OnTaskOverListener() {
			@Override
			public void onTaskStart() {
			}
			@Override
			public void onTaskOver(Object val) {	
				
				// Only a LoginJsonBean with errortype 0 keeps the session. A null result, another
				// type or any error code falls through to logout.
				if((val!=null)&&(val  instanceof LoginJsonBean)){
					LoginJsonBean obj=(LoginJsonBean)val;
					if(obj!=null&&obj.errortype==0){
						return;
					}
				}
				SystemUtil.loginout(act);//退出登录
			}
		});
		logintask.exec();
	}

	private LocationClient mLocClient;
	/**
	 * Counts location attempts from 1. Empty addresses trigger restarts while it is at most 3, so
	 * there are at most three retries. For example, three empty fixes raise it to 4, and the
	 * fourth fix is accepted even if its address is still empty.
	 */
	private int locationTimes = 1;

	// 初始化位置
	private void initLocation() {
		showLoading();
		// Coordinates and a province passed in the intent skip locating entirely.
		if (this.longitude != -1 && this.latitude != -1
				&& !TextUtils.isEmpty(this.province)) {
			read();
		} else {
			Drawable dleft = context.getResources().getDrawable(
					R.drawable.ico_address_img1);
			Drawable dright = context.getResources().getDrawable(
					R.drawable.ico_arrow_bg);
			dleft.setBounds(0, 0, dleft.getIntrinsicWidth(),
					dleft.getIntrinsicHeight());
			dright.setBounds(0, 0, dright.getIntrinsicWidth(),
					dright.getIntrinsicHeight());
			include_head_text_loction.setText("正在定位...");

			// The listener is set on the application, so each later fix from the shared client
			// also arrives here.
			final BaseApplication app = (BaseApplication) getApplication();
			mLocClient = app.getLocationClient();
			app.setLocationOverListener(new BaiduLocation.BaiduLocationOver() {
				@Override
				public void Success(double _longitude, double _latitude,
						String _province, String _city, String _district,
						String _street, String _streetnumber, String _addrstr) {

					// 地址为空时最多重试三次定位
					if (TextUtils.isEmpty(_addrstr) == true
							&& locationTimes <= 3) {
						locationTimes++;
						// Stopping a running client before start makes the retry request a fresh
						// fix.
						if (mLocClient.isStarted() == true) {
							mLocClient.stop();
						}
						mLocClient.start();
						Log.v(HXY, "重试定位中,次数:" + locationTimes);
					} else {
						longitude = _longitude;
						latitude = _latitude;
						province = _province;
						city = _city;
						district = _district;
						street = _street;
						streetNumber = _streetnumber;
						addrstr = _addrstr;

						// The fix is cached in preferences and the application, uploaded for the
						// user with SvaeLocationTask, and then used for the first page read.
						SetUp.setLastLatLon(context, longitude, latitude);
						SetUp.setLastLocation(context, province, city, district,
								street, streetNumber, addrstr);
						app.setAddstr(addrstr);
						Log.v(HXY, addrstr + "longitude:" + longitude
								+ ",latitude:" + latitude);
						SvaeLocationTask task = new SvaeLocationTask(act)
								.setContext(context);
						task.setParams(UserBean.userid, _longitude, _latitude,
								_province, _city, _district, _street,
								_streetnumber, _addrstr);
						task.exec();
						read();
					}

				}

				@Override
				public void Failure() {
					hideLoading();
					showError(R.string.public_text_no_network);
					headtitletext = "网络错误";
					setHeadTitle(headtitletext);
				}
			});

			// Same stop-then-start as in the retry path, so a client already running for another
			// screen is restarted.
			if (mLocClient.isStarted() == true) {
				mLocClient.stop();
			}
			mLocClient.start();

		}
	}

	private void initIntentData() {
		// After a trade change elsewhere, the application rebuilds the intent so the new forum and
		// location replace this activity's original extras.
		Intent intent = BaseApplication.isChangeTrade ? BaseApplication.buildIntent(getIntent()) : getIntent();
		if (intent != null) {
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			district = intent.getStringExtra("district");
			street = intent.getStringExtra("street");
			streetNumber = intent.getStringExtra("streetNumber");
			addrstr = intent.getStringExtra("addrstr");

			// Missing extras give -1 coordinates, 0 ids and orderby 1; these values drive the
			// locate-or-read choice in onCreate and onResume.
			longitude = intent.getDoubleExtra("lon", -1);
			latitude = intent.getDoubleExtra("lat", -1);

			cid = intent.getIntExtra("cid", 0);
			categoryid = intent.getIntExtra("categoryid", 0);
			forumid = intent.getIntExtra("forumid", 0);
			headtitletext = intent.getStringExtra("title");
			searchmap = intent.getBooleanExtra("searchmap", false);

			orderby = intent.getIntExtra("orderby", 1);

			// Publishes the forum globally; the prize icon and pull refresh read it from
			// BaseApplication.
			BaseApplication.currentForumId = forumid;
		}
	}

	private ListView listview;

	private PullToRefreshListView mPullRefreshListView;

	protected void initView() {
		super.initView();
		backkeyExit = false;

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_vicinity_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(getApplicationContext(), System
								.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		listview = mPullRefreshListView.getRefreshableView();

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The footer is a loading row that SystemUtil shows before each request and hides in the
		// callback.
		bottomview = layoutInflater.inflate(com.solrano.sendtopic.R.layout.flea_market_loading,
				null);

		homeaddressbtn = (RelativeLayout) findViewById(R.id.include_head_btn_add);
		include_head_text_loction = (TextView) findViewById(R.id.include_head_text_loction);
		filterbtn = findViewById(R.id.head_btn_filter_id);

		if (listview != null) {
			listview.addFooterView(bottomview);
		}

		publishbtn = (ImageButton) findViewById(R.id.include_bottom_btn_release);
		myself = (LinearLayout) findViewById(R.id.include_bottom_btn_mine);
		phone_ace_mine_ico_choujiang_id = (View) findViewById(R.id.phone_ace_mine_ico_choujiang_id);
		ace_progressBar_loading_id = (View) findViewById(R.id.ace_progressBar_loading_id);
		phone_ace_layou_post_pr_layout = findViewById(R.id.phone_ace_layou_post_pr_layout);
		phone_ace_layou_post_pr_id = findViewById(R.id.phone_ace_layou_post_pr_id);
		phone_ace_text_post_number_id = (TextView) findViewById(R.id.phone_ace_text_post_number_id);

		phone_ace_layou_post_pr_layout.setVisibility(View.VISIBLE);
		phone_ace_text_post_number_id.setVisibility(View.GONE);
		
		ace_listview_refresh = findViewById(R.id.ace_listview_refresh);
		ace_listview_refresh.setVisibility(View.GONE);
		// With an unbounded queue the pool never grows past its three core threads. The discard
		// policy only comes into play after the pool is shut down in onDestroy, when new tasks are
		// silently dropped. The pool is handed to each TradelistAdapter.
		pool = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		islogin = initLogin().isLogin();
	}

	protected void initEvent() {
		super.initEvent();

		if (listview != null) {

			// When scrolling stops, CIM is unlocked for the list; touch scrolling and flinging
			// lock it.
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						CIM.from(context).UnLock(listview);

						// getCount includes the footer, so this fires when the loading row itself
						// is visible. pageindex is advanced only when no read is running, which
						// also stops paging after isover.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							Log.v(HXY, "滚到了最底部,可以读取数据了");
							if (!isreading) {
								pageindex++;
								read();
							}
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						CIM.from(context).Lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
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

		if (filterbtn != null) {
			filterbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setExtras hands the current location to the next screen under the same keys
					// initIntentData reads.
					Intent intent = new Intent(context, TradeFilterAct.class);
					setExtras(intent);
					intent.putExtra("forumid", forumid);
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
					intent.putExtra("forumid", forumid);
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
					Intent intent = new Intent(context,
							TradeFilterLocationAct.class);
					setExtras(intent);
					startActivity(intent);
				}
			});
		}

		// Tapping the error layout retries from location, not from the list, and only when a
		// network is available.
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				if (SystemUtil.isNetworkAvilable(context)) {
					initLocation();
				}
			}
		});

		// The refresh button, shown once page 2 has loaded, discards the adapter and reloads page
		// 1 without pull refresh.
		ace_listview_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initListViewPage();
				read(false);
			}
		});

		phone_ace_mine_ico_choujiang_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PublishAct.class);
				intent.putExtra("typeid", 1);
				// Uses the global forum id rather than forumid, so it follows the forum last
				// adopted anywhere in the app.
				intent.putExtra("forumid", BaseApplication.currentForumId);
				startActivity(intent);
			}
		});

		phone_ace_layou_post_pr_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SendingActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void initData() {
		super.initData();
		setHeadTitle(headtitletext);
	}

	/**
	 * Null or empty titles and a missing header view are ignored, so the current text stays.
	 */
	private void setHeadTitle(String _title) {
		if (include_head_text_loction != null
				&& !TextUtils.isEmpty(_title)) {
			include_head_text_loction.setText(_title);
		}
	}

	private void setExtras(Intent _intent) {
		_intent.putExtra("province", province);
		_intent.putExtra("city", city);
		_intent.putExtra("district", district);
		_intent.putExtra("addrstr", addrstr);

		_intent.putExtra("lon", longitude);
		_intent.putExtra("lat", latitude);

		_intent.putExtra("street", street);
		_intent.putExtra("streetNumber", streetNumber);
	}

	/**
	 * Failures to show the dialog are only logged.
	 */
	private void showLoading() {
		try {
			Msg.showdialog(act, "正在读取数据...");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void hideLoading() {

		Msg.hideDialog();
	}

	/**
	 * Guards read against overlapping requests; it also stays true after the last page so
	 * scrolling stops paging.
	 */
	private boolean isreading = false;
	private View bottomview;
	/**
	 * Pages are 1-based; page 1 is the only one that checks the network and restores CIM.
	 */
	private int pageindex = 1;
	private int pagesize = 15;
	private boolean isover = false;

	private void loadOver() {
		isover = true;
	}

	/**
	 * Dropping the adapter makes the next response build a fresh adapter, which also replaces the
	 * list's adapter.
	 */
	public void initListViewPage() {
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
	}

	private TradelistAdapter adapter = null;
	private ExecutorService pool;

	public void read() {
		read(false);
	}

	/**
	 * The last request is kept so onResume can ask which login state it was sent with.
	 */
	TradelistTask task = null;

	public void read(final boolean ispullRefresh) {
		if (!isreading) {

			// A failed network check returns before isreading is set, so a later read can still
			// run.
			if (pageindex == 1) {
				CIM.from(context).Restore();
				if (!SystemUtil.isNetworkAvilable(context)) {
					issaveMyCity = true;
					showError(R.string.public_text_no_network);
					return;
				}
			}
			hideError();
			isreading = true;

			task = new TradelistTask(act);

			System.out.println("-------TradelistTask----start--thread-"
					+ Thread.currentThread().getName() + "--id-"
					+ Thread.currentThread().getId());

			task.setContext(context).setPage(pageindex).setPagesize(pagesize)
					.setLocation(longitude, latitude, province, city, district);
			task.setFilterid(cid, categoryid, forumid);
			task.setOrderBy(orderby);
			// On a first load the server is asked to choose the forum, and its forum is adopted
			// below.
			task.setForceForum(isfristLoad);
			task.setIsLogin(islogin).setListener(
					new TradelistTask.TradelistLoadOver() {
						@Override
						public void onOver(TopicListPageBean _result) {
							System.out.println("-------TradelistTask----onOver--thread-"
									+ Thread.currentThread().getName()
									+ "--id-"
									+ Thread.currentThread().getId());
							// A failed page beyond the first is stepped back so the next scroll
							// asks for the same page again.
							if (_result == null) {
								if (pageindex > 1) {
									pageindex--;
								}

								showError(R.string.public_text_no_network);
								headtitletext = "网络错误";
								setHeadTitle(headtitletext);
							}

							// A server error on page 1 hides the list and shows the message in the
							// error layout; on later pages it is only a toast.
							if (_result != null && _result.errortype > 0) {
								if (pageindex == 1) {
									listview.setVisibility(View.GONE);
									showError(_result.msg);
									headtitletext = "网络异常";
									setHeadTitle(headtitletext);
								} else {
									Msg.show(context, _result.msg);
									pageindex--;
								}
							} else if (_result != null
									&& _result.topiclist != null
									&& _result.topiclist.size() > 0) {
								List<TopicBean> list = _result.topiclist;

								if (adapter == null) {
									// Only the first page of a first load or a fixed forum adopts
									// the forum and title from the response.
									if (isfristLoad || forumid > 0) {
										if (_result.forum != null
												&& !TextUtils
														.isEmpty(_result.forum.forumname)) {
											setHeadTitle(_result.forum.forumname);
											forumid = _result.forum.forumid;
											BaseApplication.currentForumId = forumid;

											// The city is stored only when no earlier response in
											// this cycle has set issaveMyCity.
											if (issaveMyCity == false) {
												Log.v(HXY, "保存我的城市,当前城市是:"
														+ _result.forum.forumname);

												BaseApplication.setMyCity(_result.forum.forumid,
														_result.forum.forumname, 
														province, city,
														district);
											}
										}
									}

									adapter = new TradelistAdapter(context,
											listview, pool);
									adapter.setList(list);
									adapter.setOrderBy(orderby);
									listview.setAdapter(adapter);
								} else {
									adapter.add(list);
									adapter.update();
								}

								// Paging ends when the current page reaches the page count. For
								// example, total 40 with pagesize 15 gives ceil(2.67) = 3, so page
								// 3 is the last.
								if (pageindex >= Math.ceil((double) _result.total
										/ (double) pagesize)) {
									loadOver();
								}
								listview.setVisibility(View.VISIBLE);

								DefaultAct.noticeMessage(_result.msgcount);

								// The refresh button appears once a second page exists and hides
								// again when page 1 is reloaded.
								if (pageindex == 2 && list.size() > 0) {
									ace_listview_refresh
											.setVisibility(View.VISIBLE);
								}
								if (pageindex == 1 && list.size() > 0) {
									ace_listview_refresh
											.setVisibility(View.GONE);
								}
							}
							// Once the last page has loaded, isreading stays true so scrolling
							// cannot request more until initListViewPage.
							if (!isover) {
								isreading = false;
							}

							// Pull refreshes leave the dialog alone; other reads hide the dialog
							// opened by initLocation.
							if ((!ispullRefresh)) {
								hideLoading();
							}

							SystemUtil.hideListViewBottom(listview, bottomview);

							isfristLoad = false;
							issaveMyCity = true;
						}
					});
			SystemUtil.showListViewBottom(listview, bottomview);
			task.exec();
		}
	}

	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {

		// The shared client is stopped before teardown so no fix is delivered to a destroyed
		// activity.
		if (mLocClient != null) {
			mLocClient.stop();
		}

		super.onDestroy();

		unregisterReceiver(sendSizeReciver);

		Msg.hideDialog();
		// Shuts down the pool used by the adapter's background work.
		SystemUtil.stopThreadPool(pool);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by other screens after a new forum, city or filter is chosen; it is cleared at the
		// end so this runs once per change.
		if (BaseApplication.isChangeTrade) {

			initIntentData();
			// The values stored here are those from the rebuilt intent, before any MyCity override
			// below.
			UPreference.putInt(this, "forumid", forumid);
			UPreference
					.putString(this, "forumtitle", headtitletext);
			if (BaseApplication.IsMyCity) {
				if (BaseApplication.MyCity != null) {
					forumid = BaseApplication.MyCity.forumid;
					BaseApplication.currentForumId = forumid;
					headtitletext = BaseApplication.MyCity.forumname;
				} else {
					Log.v(HXY, "进入我的城市,但是没有信息");
					// With no saved city, the next first-page response is allowed to adopt and
					// save one.
					issaveMyCity = false;
					isfristLoad = true;
				}
				BaseApplication.IsMyCity = false;
			}
			// Paging is reset before the new forum is read, so its first request starts at page 1.
			initListViewPage();
			if (forumid <= 0) {
				// 还没定位到本地城市
				if (!SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network);
				} else {
					initLocation();
				}
			} else {
				// 读取城市
				read();
			}
			initData();

			BaseApplication.isChangeTrade = false;
		}

		if (BaseApplication.useLoginOut) {
			openClientLog();
		}
		//判断又没有登录 先判断上一次有没有登录
		if(task != null && !task.getIsLogin() && initLogin().isLogin()){
			islogin = true;
			initListViewPage();
			read();
		}
	}

	/**
	 * Drives pull-to-refresh; onRefreshComplete runs whether or not a read was started.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Only the delay runs on the AsyncTask worker thread; the read and the error
				// toast are started from the UI thread in onPostExecute.
				Thread.sleep(600);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (SystemUtil.isNetworkAvilable(context)) {
				// With a known forum, the refreshed first page again lets the server confirm the
				// forum and update the title.
				if (BaseApplication.currentForumId > 0) {
					isfristLoad = true;
				}
				initListViewPage();
				read(true);
			} else {
				Msg.show(context, com.solrano.sendtopic.R.string.tips_network_error);
			}
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
