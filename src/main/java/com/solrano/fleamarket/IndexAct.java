package com.solrano.fleamarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.fleamarket.bean.CityRegionBean;
import com.solrano.fleamarket.bean.MsgNum;
import com.solrano.fleamarket.service.MsgBroadcastReciver;
import com.solrano.fleamarket.task.CityRegionTask;
import com.solrano.fleamarket.task.ErrormsgTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.util.UpdateSoftVersion;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.lexunlottery.CircleActivity;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: IndexAct
 * @Description: 分区首页
 */
@SuppressLint("HandlerLeak")
public class IndexAct extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "IndexAct";
	private Button fjtz_btn_to_forum;
	private LinearLayout fjtz_trade_all;
	private LinearLayout fjtz_chat;
	private LinearLayout fjtz_Hot_topic;
	private LinearLayout fjtz_Local_merchants;
	private LinearLayout fjtz_lottery;
	private LinearLayout fjtz_bus_query;
	private LinearLayout fjtz_myself;
	private EditText fjtz_ind_ss_id;
	private TextView fjtz_myself_title;
	private LinearLayout fjtz_qyjy_nsjy_btn;
	private LinearLayout fjtz_qyjy_jyfx_btn;
	private LinearLayout fjtz_qyjy_syxc_btn;
	private ImageView fjtz_touxiang;
	private static ImageView fjtz_hongquan;
	private Context context;
	private ExecutorService pool;

	MsgBroadcastReciver msgBroadcastReciver;

	private static final int ADCATE = 2;
	private static final int CLUBID = 18;// 商家地址的关键字

	private TextView new_market_ico_name;// 地区名称

	private UpdateSoftVersion updatesoft;
	private TextView ind_nsjy_text_tv; // 本地交易板块头名称

	private LocationClient mLocationClient;
	private CityRegionTask task; // 线程
	private String cityName; // 本地交易城市名
	private String district; // 本地交易区/县名
	private List<SclubAreaBean> list;
	private int currIndex; // 当前地区位置
	private int mAreaid; // 地区ID

	private boolean isLogction = false;

	private String locationName = "茂名市"; // 定位城市
	private String cityDeal = "茂名交易"; // 交易城市
	private String titleName = "茂名跳蚤"; // 交易标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjtz_index);
		context = this;
		initView();
		// changeStyle must run after initView, because it writes to the views found there. It must
		// also run before initLocation and any onClick, because it sets AppInfo.FORUMID,
		// EXPERIENCE_SHARE, COMMUNITY_PHOTO and locationName, which read() and the click handlers
		// use.
		changeStyle();
		initLocation();
		initEvent();
		initData();
		listenerError();

		// Records this class as the first page for CRuntime once setup is complete.
		CRuntime.setFirstPageClassName(classname);
	}

	/**
	 * 初始化视图
	 */
	protected void initView() {
		super.initView();
		// CheckUpdate is a static flag on the application, so the update check runs once per
		// process. It does not run again each time this activity is recreated.
		if (BaseApplication.CheckUpdate) {
			checkUpdate();
			BaseApplication.CheckUpdate = false;
		}
		fjtz_btn_to_forum = (Button) findViewById(R.id.fjtz_btn_to_forum);
		fjtz_trade_all = (LinearLayout) findViewById(R.id.fjtz_trade_all);
		fjtz_chat = (LinearLayout) findViewById(R.id.fjtz_chat);
		fjtz_Hot_topic = (LinearLayout) findViewById(R.id.fjtz_Hot_topic);
		fjtz_qyjy_nsjy_btn = (LinearLayout) findViewById(R.id.fjtz_qyjy_nsjy_btn);
		fjtz_Local_merchants = (LinearLayout) findViewById(R.id.fjtz_Local_merchants);
		fjtz_bus_query = (LinearLayout) findViewById(R.id.fjtz_bus_query);
		fjtz_lottery = (LinearLayout) findViewById(R.id.fjtz_lottery);
		fjtz_myself = (LinearLayout) findViewById(R.id.fjtz_myself);
		fjtz_qyjy_nsjy_btn = (LinearLayout) findViewById(R.id.fjtz_qyjy_nsjy_btn);
		fjtz_myself_title = (TextView) findViewById(R.id.fjtz_myself_title);
		fjtz_ind_ss_id = (EditText) findViewById(R.id.fjtz_ind_ss_id);
		fjtz_myself_title = (TextView) findViewById(R.id.fjtz_myself_title);
		fjtz_ind_ss_id = (EditText) findViewById(R.id.fjtz_ind_ss_id);
		ind_nsjy_text_tv = (TextView) findViewById(R.id.ind_nsjy_text_tv);
		fjtz_qyjy_syxc_btn = (LinearLayout) findViewById(R.id.fjtz_qyjy_syxc_btn);
		fjtz_qyjy_jyfx_btn = (LinearLayout) findViewById(R.id.fjtz_qyjy_jyfx_btn);
		fjtz_touxiang = (ImageView) findViewById(R.id.fjtz_touxiang);
		fjtz_hongquan = (ImageView) findViewById(R.id.fjtz_hongquan);
		new_market_ico_name = (TextView) findViewById(R.id.new_market_ico_name);

		// Three fixed threads; core and maximum size are equal, so the zero keep-alive never
		// retires a thread. The pool is handed to CIM below to load the avatar image.
		pool = new ThreadPoolExecutor(3,3,0L,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.DiscardOldestPolicy());

		// =====注册 消息 广播 ===========START

		msgBroadcastReciver = new MsgBroadcastReciver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solrano.action.marketbroad.msg");
		registerReceiver(msgBroadcastReciver, filter);

		// =====注册 消息 广播 ===========END

	}

	// 接收错误日志
	private void listenerError() {
		new ErrormsgTask(this).setContext(getApplicationContext())
				.setApp(this.getApplication())
				.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {
					public void onOver(BaseJsonBean info, String filepath) {
						// A result of 1 means the error log was accepted. Only then is the local
						// file deleted, so a failed upload leaves the file in place.
						if (info != null && info.result == 1) {// 1 表示成功
							try {
								File file = new File(filepath);
								if (file != null && file.exists()) {
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}).exec();
	}

	// 定位程序
	private void initLocation() {
		BaseApplication baseApplication = ((BaseApplication) this
				.getApplication());
		mLocationClient = baseApplication.getLocationClient();
		baseApplication.setLocationOverListener(new BaiduLocation.BaiduLocationOver() {

			// 定位成功
			public void Success(double _longitude, double _latitude,
					String _province, String _city, String _district,
					String _street, String _streetnumber, String _addrstr) {
				// 判断他是否得到数据.

				if (TextUtils.isEmpty(_addrstr)) {

					// The client is stopped first so that start() begins a fresh request even if
					// one is already running.
					if (mLocationClient.isStarted())
						mLocationClient.stop();

					mLocationClient.start();
				} else {
					// 如果不为空，则返回地址数据

					SystemConfig.putString(IndexAct.this, "latitude",
							String.valueOf(_latitude));
					SystemConfig.putString(IndexAct.this, "longitude",
							String.valueOf(_longitude));
					SystemConfig.putString(IndexAct.this, "province", _province);
					SystemConfig.putString(IndexAct.this, "city", _city);
					SystemConfig.putString(IndexAct.this, "district", _district);
					SystemConfig.putString(IndexAct.this, "address", _addrstr);

					cityName = _city;

					String s = _district + "交易";

					// Keeps only the first two characters of the district name. For example, "茂南区"
					// becomes "茂南区交易", then "茂南". This short form is what read() compares against
					// SclubAreaBean.areaname. If _district is null, the concatenation gives
					// "null交易" and the result is "nu".
					district = s.substring(0, 2);
					Log.v(TAG, "--district:" + district + cityName);
					read();

				}
			}

			// 定位失败
			public void Failure() {
				// A location failure is reported with the no-network message.
				showError(R.string.public_text_no_network);
			}
		});

		// Same stop-then-start pattern, so opening this page always triggers a new location
		// request.
		if (mLocationClient.isStarted()) {

			mLocationClient.stop();
		}
		mLocationClient.start();
	}

	/**
	 * 初始化视图事件监听器
	 */
	protected void initEvent() {
		super.initEvent();
		fjtz_btn_to_forum.setOnClickListener(this);
		fjtz_ind_ss_id.setOnClickListener(this);
		fjtz_trade_all.setOnClickListener(this);
		fjtz_chat.setOnClickListener(this);
		fjtz_Hot_topic.setOnClickListener(this);
		fjtz_qyjy_nsjy_btn.setOnClickListener(this);
		fjtz_Local_merchants.setOnClickListener(this);
		fjtz_bus_query.setOnClickListener(this);
		fjtz_lottery.setOnClickListener(this);
		fjtz_myself.setOnClickListener(this);
		fjtz_qyjy_nsjy_btn.setOnClickListener(this);
		fjtz_qyjy_syxc_btn.setOnClickListener(this);
		fjtz_qyjy_jyfx_btn.setOnClickListener(this);

	}

	/**
	 * 请求网络加载数据
	 */
	public void read() {
		// Without a network, no CityRegionTask is created, so ctiyMap keeps only what earlier
		// reads and initData put there.
		if (!SystemUtil.isNetworkAvilable(context)) {
			showError(R.string.public_text_no_network);
		} else {
			task = new CityRegionTask(this);
			task.setContex(this).setForumid(AppInfo.FORUMID);
			task.setListener(new CityRegionTask.CityRegionLoadOver() {

				@Override
				public void onOver(List<SclubAreaBean> result) {
					// A null result is shown as a network error. An empty list leaves ctiyMap and
					// the trade label unchanged.
					if (result == null) {
						showError(R.string.public_text_no_network);
					} else {
						list = result;
						if (list.size() > 0) {
							isLogction = false;
							for (int i = 0, n = 2; i < list.size(); i++) {
								SclubAreaBean bean = list.get(i);
								CityRegionBean cityRegionBean = new CityRegionBean();
								cityRegionBean.cityRegion = bean;

								String areaname = bean.areaname;
								
								Log.v("ceshi", cityName);

								// cityName comes from the location callback and locationName from
								// changeStyle. The located city therefore only counts as local
								// when it equals the city this package build was styled for.
								if (cityName.equals(locationName)) { // 获取定位城市id
									
									// currIndex 1 is passed to CityRegionContenActivity when the
									// device is inside the package's own city. The other branch
									// sets it to 0.
									currIndex = 1;
																		
									if (areaname.equals(district)) {
										ind_nsjy_text_tv.setText(district+"交易");
										isLogction = true;
										
										// Once the district matches, later entries no longer
										// assign mAreaid, so it keeps the matched district's id.
										mAreaid = bean.areaid;
										// The matched district takes slot 1 in ctiyMap. Slot 0 is
										// reserved for the "全部" entry created in initData.
										cityRegionBean.position = 1;
										// ctiyMap is static on CityRegionContenActivity and keyed
										// by areaid. Repeated reads overwrite the entries for the
										// same areaid instead of duplicating them.
										CityRegionContenActivity.ctiyMap.put(
												bean.areaid, cityRegionBean);
										Log.v(TAG, "mAreaid:" + mAreaid);
									}else{
										if (!isLogction) mAreaid = bean.areaid;
										// The other areas are numbered in order from 2 and anything
										// past slot 4 is marked -1.
										cityRegionBean.position = n++;
										if(cityRegionBean.position > 4){
											cityRegionBean.position = -1;
										}
										CityRegionContenActivity.ctiyMap.put(bean.areaid,cityRegionBean);
									}
								}else {
									// The trade label is set on every iteration in this branch.
									// Its value is always cityDeal, so repeating it has no further
									// effect.
									ind_nsjy_text_tv.setText(cityDeal);
									
									isLogction = false;
									currIndex = 0;
									mAreaid = bean.areaid;
									// Outside the home city there is no local slot, so positions
									// start at i + 1. For example, i = 3 gives 4 and i = 4 gives
									// 5, which becomes -1.
									cityRegionBean.position = i + 1;
									
									if(cityRegionBean.position > 4){
										cityRegionBean.position = -1;
									}
									
									CityRegionContenActivity.ctiyMap.put(
											bean.areaid, cityRegionBean);
								}
								
							}
						}
					}
				}
			});
			task.exec();
		}
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData() {
		super.initData();
		// Entry 0 ("全部", position 0) is added only when absent. The map is static, so it survives
		// across activity instances.
		if (CityRegionContenActivity.ctiyMap.get(0) == null) {
			CityRegionBean citybean = new CityRegionBean();
			SclubAreaBean areaBean = new SclubAreaBean();
			areaBean.areaname = "全部";
			areaBean.areaid = 0;
			citybean.position = 0;
			citybean.cityRegion = areaBean;
			CityRegionContenActivity.ctiyMap.put(0, citybean);
		}

	}

	/**
	 * 视图事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 特区论坛
		case R.id.fjtz_btn_to_forum:

			Intent forumidintent = new Intent(context, TradelistAct.class);
			forumidintent.putExtra("forumid", AppInfo.FORUMID);
			forumidintent.putExtra("title", titleName);
			context.startActivity(forumidintent);
			break;
		case R.id.fjtz_ind_ss_id:
			context.startActivity(new Intent(context, SearchIndexAct.class));
			break;
		case R.id.fjtz_trade_all:
			context.startActivity(new Intent(context, TradeAllAct.class));
			break;
		case R.id.fjtz_chat:
			// cid 21 selects the chat board and is sent with the current forum id.
			int cid = 21;
			String headtitle = "聊天说地";
			Intent chatintent = new Intent(context, TopicsListAct.class);
			chatintent.putExtra("cid", cid);
			chatintent.putExtra("title", headtitle);
			chatintent.putExtra("forumid", AppInfo.FORUMID);
			startActivity(chatintent);
			break;
		case R.id.fjtz_qyjy_nsjy_btn:
			Intent intent = new Intent(this, CityRegionContenActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("currIndex", currIndex);
			bundle.putInt("mAreaid", mAreaid);
			Log.d("IndexAct", "mAreaid--:" + mAreaid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.fjtz_qyjy_jyfx_btn:
			Intent experienceIntent = new Intent(context, SubjectActivity.class);
			experienceIntent.putExtra("ztid", AppInfo.EXPERIENCE_SHARE);
			experienceIntent.putExtra("title", "经验分享");
			startActivity(experienceIntent);
			break;
		case R.id.fjtz_qyjy_syxc_btn:
			Intent photoIntent = new Intent(context, SubjectActivity.class);
			photoIntent.putExtra("ztid", AppInfo.COMMUNITY_PHOTO);
			photoIntent.putExtra("title", "社友相册");
			startActivity(photoIntent);
			break;
		case R.id.fjtz_Local_merchants:

			// ADCATE and CLUBID are fixed, while forumid follows the package chosen in
			// changeStyle.
			String url = "http://shop.fleaportal.example/ad/forumad.php?adcate=" + ADCATE + "&clubid="
					+ CLUBID + "&forumid=" + AppInfo.FORUMID;

			SystemUtil.openWebSiteV2(context, url);

			break;
		case R.id.fjtz_Hot_topic:

			int type = 2;
			String headtitles = "热门话题";
			Intent Hottopicintent = new Intent(context, HotTopicAct.class);
			Hottopicintent.putExtra("type", type);
			Hottopicintent.putExtra("title", headtitles);
			Hottopicintent.putExtra("forumid", AppInfo.FORUMID);
			startActivity(Hottopicintent);
			break;
		case R.id.fjtz_lottery:

			LoginHelper loginhelper = initLogin();

			// The lottery page opens only for a logged-in user. Otherwise the static useLoginOut
			// flag is set and nothing is started from here.
			if (loginhelper.isLogin(1) == true) {
				Intent lotteryintent = new Intent(context, CircleActivity.class);

				lotteryintent.putExtra("activity_id", SystemUtil.getSid(act));
				startActivity(lotteryintent);
			} else {
				BaseApplication.useLoginOut = true;

			}

			break;

		case R.id.fjtz_bus_query:

			String url2 = "http://c.fleaportal.example/newbus/tfcsearch.php";

			SystemUtil.openWebSiteV2(context, url2);

			break;
		case R.id.fjtz_myself:

			LoginHelper lh = new LoginHelper(context);
			if (lh.isLogin(1) == true) {

				// Opening the personal page hides the red dot straight away. It reappears only
				// when a later count arrives above zero.
				fjtz_hongquan.setVisibility(View.GONE);
				context.startActivity(new Intent(context, MyselfAct.class));

			} else {

				BaseApplication.useLoginOut = true;

			}

			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		SystemUtil.stopThreadPool(pool);
		// The client reference is cleared only when it was still running. A stopped client keeps
		// its reference.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		// ===反注册消息广播======
		try {
			// Unregistering is wrapped because it throws if the receiver is not registered. The
			// update receiver is cancelled in its own try, so one failure does not skip the other.
			this.unregisterReceiver(msgBroadcastReciver);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (updatesoft != null)
				updatesoft.cancelBrocast();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// registBrocast runs on every resume, while cancelBrocast runs only in onDestroy.
		// updatesoft is non-null only when checkUpdate ran in initView.
		if (updatesoft != null)
			updatesoft.registBrocast();
		super.onResume();

		LoginHelper lh = initLogin();
		LoginHelper lhp = new LoginHelper(act);
		// A logged-in user with no nickname sees "已登录" and the avatar is left unchanged. Only a
		// user with a nickname gets showAvatar.
		if (lhp.isLogin()) {
			String nick = lh.getNick();
			if (nick != null) {
				fjtz_myself_title.setText(nick);
				showAvatar(UserBean.userid, UserBean.userface);
			} else {
				fjtz_myself_title.setText("已登录");
			}
		} else {
			fjtz_myself_title.setText("未登录");
			fjtz_touxiang.setImageResource(R.drawable.fjtz_touxiang);
		}

		// ============取得信息数量=====
		new Thread(new Runnable() {
			@Override
			public void run() {
				NoticeCenterOperate op = new NoticeCenterOperate(
						getApplication());

				NoticecenterPageBean bean = op.GetNoteicInfo();

				if (bean != null) {
					Log.v(TAG, "Thread..getnum.      start    " + bean.rlycount
							+ " | " + bean.msgcount);
					MsgNum msgnum = new MsgNum(bean.rlycount, bean.msgcount);
					// The message id 100 is not checked by handleMessage. It is handled by the
					// MsgNum branch, which reads msg.obj.
					handler.obtainMessage(100, msgnum).sendToTarget();

				}

			}

		}).start();

		// ----以上是取得信息数量产生------
	}

	private void showAvatar(int userid, String avatarurl) {
		// An empty URL falls back to UserBean.userface when logged in. When logged out, the
		// default icon is shown and the method returns.
		if (TextUtils.isEmpty(avatarurl)) {
			LoginHelper lhp = new LoginHelper(act);
			if (lhp.isLogin()) {
				avatarurl = UserBean.userface;
			} else {
				fjtz_touxiang
						.setImageResource(R.drawable.icon_index_user);
				return;
			}
		}

		if (avatarurl != null && avatarurl.indexOf("http://") == 0) {

			if (!TextUtils.isEmpty(avatarurl)) {
				fjtz_touxiang.setTag(null);
				CIM.from(context).displayImage(context,fjtz_touxiang, avatarurl,
						R.drawable.icon_index_user,pool,0,
						new CIM.ImageManageListener() {
							@Override
							public void onCompleted(Bitmap bitmap) {
								if (bitmap != null && !bitmap.isRecycled()) {
									// Both branches round the bitmap with radius 100 before
									// display, so network and local avatars look the same.
									bitmap = ImageUtil.toRoundCorner(bitmap,
											100);
									fjtz_touxiang.setImageBitmap(bitmap);
								}
							}
						});
			}
		} else if(avatarurl != null){
			int w = (int) getResources().getDimension(
					R.dimen.phone_ace_center_head_size);
			Bitmap cachedImage = UBitmap.getThumbnailBitmap(avatarurl, w, w);

			if (cachedImage != null && !cachedImage.isRecycled()) {
				cachedImage = ImageUtil.toRoundCorner(cachedImage, 100);
				fjtz_touxiang.setImageBitmap(cachedImage);
			}
		}else{
			 fjtz_touxiang.setImageBitmap(null);
		}
	}

	/**
	 * 处理广播消息
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// what == 1 carries the counts in arg1 and arg2, as the broadcast receiver built with
			// this handler supplies them.
			if (msg.what == 1) {

				int rlycount = msg.arg1;

				int msgcount = msg.arg2;

				Log.v("default", "handler msg rlycount" + rlycount);

				noticeMessage(rlycount, msgcount);
			}

			try {
				// When obj is not a MsgNum, for example a what == 1 message without one, the cast
				// or field access throws. That is caught here, and the red dot is left as set by
				// noticeMessage.
				MsgNum num = (MsgNum) msg.obj;

				if (num.rlycount > 0 || num.msgcount > 0) {

					fjtz_hongquan.setVisibility(View.VISIBLE);

				} else {
					fjtz_hongquan.setVisibility(View.GONE);

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	};

	/**
	 * This method is static and uses the static fjtz_hongquan, so it can be called without an
	 * IndexAct instance. It does nothing until initView has assigned the view.
	 */
	public static void noticeMessage(int rlycount, int msgcount) {
		// 判断消息的用户的信息和系统信息有或没有

		if (fjtz_hongquan != null) {

			// The red dot shows when there is at least one reply or message. It hides only when
			// both counts are zero or negative.
			if ((rlycount > 0 || msgcount > 0)) {

				fjtz_hongquan.setVisibility(View.VISIBLE);

			} else {

				fjtz_hongquan.setVisibility(View.GONE);
			}
		}
	}

	private void checkUpdate() {
		updatesoft = new UpdateSoftVersion(act, true, 0);
		updatesoft.check();
	}
	// 根据包名进行风格切换
	private void changeStyle(){
		
		String pkgname = SystemUtil.getPackageName(this);
		
		if(pkgname != null){	
			// Each package name selects its own drawables, city labels and the forum, experience
			// and photo ids. An unmatched package keeps the field defaults (茂名) and whatever
			// AppInfo already holds.
			if(pkgname.equals("com.solrano.fleamarketmm")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_mm));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_mm));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_mm));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_mm));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_mm));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_mm));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_mm));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_mm));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_mm));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_mm));
				new_market_ico_name.setText("茂名");
				fjtz_ind_ss_id.setHint("茂名本地信息");
				locationName = "茂名市";
				cityDeal = "茂名交易";
				titleName = "茂名跳蚤";
				AppInfo.FORUMID = 8660;
				AppInfo.EXPERIENCE_SHARE = 138557;
				AppInfo.COMMUNITY_PHOTO = 21831;
			}else if (pkgname.equals("com.solrano.fleamarketdg")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_dg));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_dg));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_dg));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_dg));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_dg));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_dg));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_dg));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_dg));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_dg));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_dg));
				new_market_ico_name.setText("东莞");
				fjtz_ind_ss_id.setHint("东莞本地信息");
				locationName = "东莞市";
				cityDeal = "东莞交易";
				titleName = "东莞跳蚤";
				AppInfo.FORUMID = 8654;
				AppInfo.EXPERIENCE_SHARE = 36739;
				AppInfo.COMMUNITY_PHOTO = 33777;
			}else if (pkgname.equals("com.solrano.fleamarketgz")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_gz));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_gz));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_gz));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_gz));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_gz));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_gz));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_gz));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_gz));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_gz));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_gz));
				new_market_ico_name.setText("广州");
				fjtz_ind_ss_id.setHint("广州本地信息");
				locationName = "广州市";
				cityDeal = "广州交易";
				titleName = "广州跳蚤";
				AppInfo.FORUMID = 8645;
				AppInfo.EXPERIENCE_SHARE = 124286;
				AppInfo.COMMUNITY_PHOTO = 23412;
			}else if (pkgname.equals("com.solrano.fleamarketfs")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_fs));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_fs));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_fs));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_fs));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_fs));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_fs));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_fs));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_fs));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_fs));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_fs));
				new_market_ico_name.setText("佛山");
				fjtz_ind_ss_id.setHint("佛山本地信息");
				locationName = "佛山市";
				cityDeal = "佛山交易";
				titleName = "佛山跳蚤";
				AppInfo.FORUMID = 8657;
				AppInfo.EXPERIENCE_SHARE = 137536;
				AppInfo.COMMUNITY_PHOTO = 22509;
			}else if (pkgname.equals("com.solrano.fleamarketst")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_st));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_st));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_st));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_st));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_st));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_st));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_st));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_st));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_st));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_st));
				new_market_ico_name.setText("汕头");
				fjtz_ind_ss_id.setHint("汕头本地信息");
				locationName = "汕头市";
				cityDeal = "汕头交易";
				titleName = "汕头跳蚤";
				AppInfo.FORUMID = 8648;
				AppInfo.EXPERIENCE_SHARE = 21784;
				AppInfo.COMMUNITY_PHOTO = 34355;
			}else if (pkgname.equals("com.solrano.fleamarketzs")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_zs));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_zs));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_zs));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_zs));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_zs));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_zs));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_zs));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_zs));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_zs));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_zs));
				new_market_ico_name.setText("中山");
				fjtz_ind_ss_id.setHint("中山本地信息");
				locationName = "中山市";
				cityDeal = "中山交易";
				titleName = "中山跳蚤";
				AppInfo.FORUMID = 8655;
				AppInfo.EXPERIENCE_SHARE = 20559;
				AppInfo.COMMUNITY_PHOTO = 21708;
			}else if(pkgname.equals("com.solrano.fleamarketjy")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_jy));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_jy));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_jy));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_jy));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_jy));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_jy));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_jy));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_jy));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_jy));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_jy));
				new_market_ico_name.setText("揭阳");
				fjtz_ind_ss_id.setHint("揭阳本地信息");
				locationName = "揭阳市";
				cityDeal = "揭阳交易";
				titleName = "揭阳跳蚤";
				AppInfo.FORUMID = 8664;
				AppInfo.EXPERIENCE_SHARE = 26530;
				AppInfo.COMMUNITY_PHOTO = 22194;
			}else if(pkgname.equals("com.solrano.fleamarketqy")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_qy));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_qy));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_qy));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_qy));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_qy));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_qy));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_qy));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_qy));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_qy));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_qy));
				new_market_ico_name.setText("清远");
				fjtz_ind_ss_id.setHint("清远本地信息");
				locationName = "清远市";
				cityDeal = "清远交易";
				titleName = "清远跳蚤";
				AppInfo.FORUMID = 8662;
				AppInfo.EXPERIENCE_SHARE = 21292;
				AppInfo.COMMUNITY_PHOTO = 21501;
			}else if(pkgname.equals("com.solrano.fleamarketcd")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_cd));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_cd));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_cd));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_cd));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_cd));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_cd));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_cd));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_cd));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_cd));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_cd));
				new_market_ico_name.setText("成都");
				fjtz_ind_ss_id.setHint("成都本地信息");
				locationName = "成都市";
				cityDeal = "成都交易";
				titleName = "成都跳蚤";
				AppInfo.FORUMID = 8543;
				AppInfo.EXPERIENCE_SHARE = 22229;
				AppInfo.COMMUNITY_PHOTO = 30074;
			}else if(pkgname.equals("com.solrano.fleamarketsz")){
				fjtz_trade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_mmzh_btn_sz));
				fjtz_chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_ltsd_btn_sz));
				fjtz_qyjy_nsjy_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_nsjy_btn_sz));
				fjtz_qyjy_jyfx_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jyfx_btn_sz));
				fjtz_qyjy_syxc_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_syxc_btn_sz));
				fjtz_Local_merchants.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_bdsj_btn_sz));
				fjtz_Hot_topic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_rmht_btn_sz));
				fjtz_lottery.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_jrcj_btn_sz));
				fjtz_bus_query.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_gjcx_btn_sz));
				fjtz_myself.setBackgroundDrawable(getResources().getDrawable(R.drawable.fjtz_qyjy_grzx_btn_sz));
				new_market_ico_name.setText("深圳");
				fjtz_ind_ss_id.setHint("深圳本地信息");
				locationName = "深圳市";
				cityDeal = "深圳交易";
				titleName = "深圳跳蚤";
				AppInfo.FORUMID = 8646;
				AppInfo.EXPERIENCE_SHARE = 20913;
				AppInfo.COMMUNITY_PHOTO = 23683;
			}
		}
	}

}
