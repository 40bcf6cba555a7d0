/*
 * Shows the replies of one topic in a pull-to-refresh list and lets the user page through,
 * reorder, refresh, reply to and share them. initData takes the topic, best answer, flags and the
 * first page of replies from JSON intent extras and builds a BaseReply. That BaseReply shares the
 * reply list, the Reply2Adapter and the SendRelyHelp with this activity. Later pages come from
 * TopicReplyTask, started by read() when the list is scrolled to its footer, and each page is
 * appended to that same shared list. Results from the reference-reply, reply and attachment
 * screens come back through onActivityResult, which sends the text or stages a file with
 * uploadRes. On going back, the floor data held by BaseReply is serialised into the intent.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.JsonUtil;
import com.solrano.fleamarket.adapter.Reply2Adapter;
import com.solrano.fleamarket.task.TopicReplyTask;
import com.solrano.fleamarket.util.BaseReply;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SendRelyHelp;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunlottery.task.PullToRefreshTask;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.util.Util;
import com.solrano.share.ShareHelper;
import com.solrano.share.bean.ShareBean;
import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the state the helpers share: the pool, the reply list and adapter, the paging counter and
 * the in-flight flag. The BaseReply created in initData reads and updates this same state.
 */
public class ReplyActivity extends BaseActivity {
	// 顶部title
	private ImageButton reply_head_btn_back;
	// 整个页面更多按钮
	private View phone_act_head_imbtn_more_id;
	/**
	 * Built once, the first time the more button is tapped (see initPopup), and reused on every
	 * later tap.
	 */
	private PopupWindow popup;

	// 刷新按钮布局
	private View phone_ace_btn_refresh_id;
	private ImageView phone_ace_btn_refresh_img_id;

	// 第一个模块内容布局
	private View community_detail_comment_total_layout;
	BottomLinearLayout bottomview;
	private View phone_ace_more_menu_one;
	private View phone_ace_more_menu_two;

	// 更多布局 转发按钮
	private View phone_ace_more_menu_share;
	/**
	 * Read from the "topicid" extra, defaulting to -1; initData finishes the activity when it is
	 * negative.
	 */
	private int topicid;
	private int cid;
	private int tc;
	private int tk;
	private int topictype;
	private Intent cintent;
	private boolean islogin;

	/**
	 * Created in initView, so it exists before onCreate passes it to SendRelyHelp and initData
	 * passes it to Reply2Adapter; onDestroy stops it.
	 */
	protected ExecutorService pool;

	private View phone_ace_more_menu_third;
	private TextView phone_ace_text_reverse_order_id;
	private ImageView phone_ace_img_collect_note_id;
	// 回复item
	Reply2Adapter replyAdapter;
	ListView replyListView;
	private SendRelyHelp sendRelyHelp;

	final String TAG = ReplyActivity.class.getSimpleName();
	/**
	 * The one list behind the adapter (setList) and baseReply.rlylist, so pages appended by read()
	 * show up in both without copying.
	 */
	List<RlyFloorBean> replylist = new ArrayList<RlyFloorBean>();
	PullToRefreshListView pullToRefreshListView;
	final int PAGE_SIZE = 20;
	/**
	 * Number of the next page to request. initData sets it to 2 because page 1 arrives through the
	 * intent, and onOver raises it by one only after a non-null page.
	 */
	public int page = 1;
	/**
	 * True from the start of a TopicReplyTask until its onOver runs; the scroll listener checks it
	 * so reaching the bottom twice does not start a second request.
	 */
	boolean isreading = false;
	public BaseReply baseReply;
	public List<RlyBean> floorList;
	private Resources res;
	private ImageView phone_ace_img_reverse_order_id;
	/**
	 * Passed to TopicReplyTask.setOrders on every page request.
	 */
	public int commentOrderBy = 1; // 评论排序的方式
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_post_detail_reply);
		backkeyExit = false;
		res = getResources();
		// Login state is read before the views are built and stored in islogin.
		initLogin();
		islogin = lh.isLogin();
		initView();
		// initEvent registers listeners on views that initView looked up, so it must run after it.
		initEvent();
		// 初始化回复工具类
		sendRelyHelp = new SendRelyHelp(this, pool);
		initData();
		// The camera path is restored after initData, because baseReply only exists once initData
		// has run; case 1 of onActivityResult then uploads from it.
		if (savedInstanceState != null && savedInstanceState.getString("photoSavePath") != null) {
			baseReply.photoSavePath = savedInstanceState.getString("photoSavePath");
		}

		CRuntime.add(actkey, act);
	}

	@Override
	protected void initView() {
		super.initView();
		// 顶部
		phone_act_head_imbtn_more_id = findViewById(R.id.phone_act_head_imbtn_more_id);

		// 刷新按钮
		community_detail_comment_total_layout = findViewById(R.id.community_detail_comment_total_layout);
		phone_ace_btn_refresh_id = findViewById(R.id.phone_ace_btn_refresh_id);
		phone_ace_btn_refresh_img_id = (ImageView) findViewById(R.id.phone_ace_btn_refresh_img_id);
		reply_head_btn_back = (ImageButton) findViewById(R.id.reply_head_btn_back);
		// 回复listview
		initPool();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ace_post_comment_list_id_2);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Label shows the current date and time in abbreviated form, used as the
						// "last updated" text of the pull header.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						PullToRefreshTask task = new PullToRefreshTask(
								ReplyActivity.this);
						task.setContext(ReplyActivity.this)
								.setPullToRefreshListView(pullToRefreshListView);
						task.setListener(new PullToRefreshTask.PullToRefreshWork() {
							List<RlyFloorBean> tmplist;

							@Override
							public void onCompleted() {
							}

							@Override
							public void doWorking() {
							}
						}).exec();
					}

				});
		replyListView = pullToRefreshListView.getRefreshableView();

		// The loading footer is attached once here; read() shows and hides it around each page
		// request.
		bottomview = setBottomView(replyListView);
	}

	/**
	 * Inflates the loading footer and adds it under the list. It returns null when listview is
	 * null or inflation throws, because the exception is swallowed.
	 */
	protected BottomLinearLayout setBottomView(ListView listview) {
		BottomLinearLayout bottomview = null;
		try {
			if (listview != null) {
				bottomview = null;
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				bottomview = (BottomLinearLayout) inflater.inflate(
						com.solrano.sendtopic.R.layout.flea_market_loading, null);
				bottomview.showBottomNext(null);
				listview.addFooterView(bottomview);
			}
		} catch (Exception ex) {

		}
		return bottomview;
	}

	protected void initPool() {
		// Three worker threads are shared by image loading in the adapter and by the reply helper.
		int PoolSize = 3;// 线程池最大线程数
		initPool(PoolSize);
	}

	/**
	 * Fixed pool with core and max both equal to num and an unbounded queue, so extra tasks wait
	 * instead of spawning threads. The rejection handler is only reached after shutdown, where
	 * DiscardOldestPolicy drops the task without an error.
	 */
	protected void initPool(int num) {
		pool = new ThreadPoolExecutor(num, num, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	// 组件监听

	@Override
	protected void initEvent() {
		super.initEvent();

		// 再次加载数据监听
		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				// Retrying requests the same page again, since page only advances after a
				// successful result.
				read(false);
			}
		});

		// 更多布局
		phone_act_head_imbtn_more_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopup();
				popup.showAsDropDown(v);

			}
		});

		// 刷新按钮监听
		phone_ace_btn_refresh_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipped while BaseReply is already refreshing, so taps cannot stack refreshes;
				// the spinner starts here and is cleared by the finish callback.
				if (baseReply != null && !baseReply.isRefreshingReply) {
					Animation operatingAnim = AnimationUtils.loadAnimation(act,
							R.anim.sql_detail_reply_refresh_anim);
					if (phone_ace_btn_refresh_img_id != null
							&& operatingAnim != null) {
						LinearInterpolator lin = new LinearInterpolator();
						operatingAnim.setInterpolator(lin);
						phone_ace_btn_refresh_img_id.startAnimation(operatingAnim);
					}
					baseReply.setRefreshReplyFinisheListener(new BaseReply.RefreshReplyFinisheListener() {

						@Override
						public void refreshFinishe() {
							if (phone_ace_btn_refresh_img_id != null) {
								phone_ace_btn_refresh_img_id.clearAnimation();
							}

						}
					});
					baseReply.commentOnlyAuthor(true);
				}

			}
		});

		// 滚动监听
		replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {// 滚动状态改变的时候
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 表示滚动停止了
					try {
						// getCount includes the footer, so this matches when the loading footer
						// row is visible. Example: 20 replies plus footer gives count 21, and the
						// last visible position must be 20.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {// 已经滚到了底部
							Log.v(TAG, "滚到了最底部,可以读取数据了");
							if (!isreading) {
								read(false);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		reply_head_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();

			}
		});
	}

	private void gotoOtherSpace(int userid, String nick, String avatar) {
		// Acts only for a logged-in user tapping someone else's nick; tapping your own nick or
		// failing the login check does nothing.
		if (initLogin().isLogin(1) && userid != UserBean.userid) {
			// 跳转到他人空间
			Intent intent = new Intent(context, MyselfAct.class);
			intent.putExtra("userid", userid);
			intent.putExtra("nick", nick);
			intent.putExtra("avatar", avatar);
			intent.putExtra("ismyself", false);
			startActivity(intent);
		}
	}
	

	private void initPopup() {
		// The views and listeners are built only on the first call, and later calls just reuse
		// popup.
		if (popup == null) {
			View popupWindow = LayoutInflater.from(this).inflate(
					R.layout.phone_ace_more_menu, null);

			phone_ace_more_menu_two = popupWindow
					.findViewById(R.id.phone_ace_more_menu_two);
			phone_ace_text_reverse_order_id = (TextView) popupWindow
					.findViewById(R.id.phone_ace_text_reverse_order_id);
			phone_ace_img_reverse_order_id = (ImageView) popupWindow
					.findViewById(R.id.phone_ace_img_reverse_order_id);
			phone_ace_more_menu_share = popupWindow
					.findViewById(R.id.phone_ace_more_menu_share);

			// Focusable popup; the background drawable set next lets the window dismiss on an
			// outside tap.
			popup = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new BitmapDrawable());

			initMenuEvent();
		}

	}

	private void initMenuEvent() {
		if (phone_ace_more_menu_one != null) {
		}

		// 倒序查看
		if (phone_ace_more_menu_two != null && baseReply != null) {
			// This listener is attached only if baseReply already exists when the popup is first
			// built; initData creates it during onCreate.
			phone_ace_more_menu_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing only while the activity is alive avoids touching the window of a
					// finishing activity.
					if (act != null && !act.isFinishing()) {
						popup.dismiss();
					}

					// Reordering is refused when no topic was decoded or the topic has no replies.
					if (baseReply.topic == null) {
						Msg.show(context, "帖子不存在");
					} else if (baseReply.topic.rlycount <= 0) {
						Msg.show(context, "暂时没有评论");
					} else {

						// The menu label itself is the order state: each tap swaps the text and
						// icon between the two orders before BaseReply reloads.
						if (phone_ace_text_reverse_order_id.getText().equals(
								"倒序查看")) {

							phone_ace_text_reverse_order_id.setText("顺序查看");
							phone_ace_img_reverse_order_id
									.setImageResource(R.drawable.test_normal_order);
						} else {
							phone_ace_text_reverse_order_id.setText("倒序查看");
							phone_ace_img_reverse_order_id
									.setImageResource(R.drawable.test_reverse_order);

						}

						baseReply.commentOnlyAuthor(false);

					}
				}
			});
		}

		// 转发分享
		if (phone_ace_more_menu_share != null) {
			phone_ace_more_menu_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (act != null && !act.isFinishing()) {
						popup.dismiss();
					}
					shareContext();
				}
			});
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Kept so onActivityResult can merge returned extras and data into the launching intent.
		cintent = getIntent();
		if (headtitle != null) {
			headtitle.setText("");
		}
		System.out.println("Topicid:   " + topicid);
		baseReply = new BaseReply(this, sendRelyHelp);

		Intent replyIntent = getIntent();
		// Gson returns null for a null extra, so topic and bestanswer may be null when the caller
		// omits them.
		baseReply.topic = new Gson().fromJson(
				replyIntent.getStringExtra("topic"), TopicBean.class);
		baseReply.isreplyhidetopic = replyIntent.getBooleanExtra(
				"isreplyhidetopic", false);
		baseReply.replymsg = replyIntent.getStringExtra("replymsg");
		baseReply.islogin = replyIntent.getBooleanExtra("islogin", false);
		baseReply.isVoted = replyIntent.getBooleanExtra("isVoted", false);
		baseReply.ismyself = replyIntent.getBooleanExtra("ismyself", false);
		baseReply.bestanswer = new Gson().fromJson(
				replyIntent.getStringExtra("bestanswer"), BestAnswerBean.class);
		topicid = replyIntent.getIntExtra("topicid", -1);
		String rlylistString = replyIntent.getStringExtra("rlylist");

		// First page of replies, passed in as JSON; a missing or null value becomes an empty list
		// so the loop and addAll below work.
		List<RlyFloorBean> tmpList = (List<RlyFloorBean>) new Gson().fromJson(
				rlylistString, new TypeToken<List<RlyFloorBean>>() {
				}.getType());
		if (tmpList == null) {
			tmpList = new ArrayList<RlyFloorBean>();
		}
		Log.v(TAG, "" + rlylistString);
		for (RlyFloorBean rlyFloorBean : tmpList) {
			System.out.println("act floor  size:"
					+ (rlyFloorBean.floor == null ? 0 : rlyFloorBean.floor.size()));
		}

		//判断若话题id小于0，跳出
		if (topicid<0) {
			Msg.show(this, "帖子id不正确");
			finish();
		} else {
			//话题id有效，获取数据
			
			// 加载页面的下一页 默认是第2页（初始化读了第一页）
			page = 2;
			//初始化回复适配器
			replyAdapter = new Reply2Adapter(act, pool);
			//绑定逻辑
			replyAdapter.setCanReply(true);
			//数据填充逻辑
			baseReply.rlyAdapter = replyAdapter;
			//数据集合赋值
			if (tmpList.size() > 0) {
				replylist.addAll(tmpList);
			}
			
			// BaseReply gets the same list object, not a copy.
			baseReply.rlylist = replylist ;
			//数据放进去
			replyAdapter.setList(replylist);
			
			//listview添加adapter
			replyListView.setAdapter(replyAdapter);
			//加载内容
			read(false);
			//显示content
			showTopicContent();
			
			
		}
		

		

	}

	private void showTopicContent() {
		// Tapping a quote opens SendRefReplyAct with request code 100; its result returns to
		// onActivityResult, which sends the text with that reply id.
		baseReply.refrlylistener = new Reply2Adapter.ReferenceReply() {

			@Override
			public void onClick(int refreplyid) {
				if (initLogin().isLogin(1)) { // 点击引用回复需要判断是否登录
					Intent intent = new Intent(context, SendRefReplyAct.class);
					intent.putExtra("rlyid", refreplyid);
					startActivityForResult(intent, 100);
				}

			}
		};
		baseReply.usernicklistener = new Reply2Adapter.ReplyUserNick() {
			@Override
			public void onClick(int userid, String nick, String avatar) {
				gotoOtherSpace(userid, nick, avatar);
			}
		};

		baseReply.run();

	}

	public void scrollToCommentTop() {
		setListViewPos(replyListView, 0);
	}

	public void setListViewPos(ListView listview, int pos) {
		// smoothScrollToPosition needs API 8; older systems jump with setSelection.
		if (Build.VERSION.SDK_INT >= 8) {
			listview.smoothScrollToPosition(pos);
		} else {
			listview.setSelection(pos);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode : " + requestCode);

		// Request codes: 100 sends a reference reply, 101 runs initData again, 103 sends a plain
		// reply with reference id 0. An empty message sends nothing.
		if (requestCode == 100 && data != null) {// 接回引用回复后跳转过来的消息
			String msg = data.getStringExtra("msg");
			int refid = data.getIntExtra("rlyid", 0);
			if (TextUtils.isEmpty(msg)) {
				return;
			} else {
				baseReply.sendReply(msg, refid);
			}
		} else if (requestCode == 101 && data != null) {
			initData();
		} else if (requestCode == 103 && data != null) {
			try {
				String msg = data.getStringExtra("sendmessage");
				if (TextUtils.isEmpty(msg)) {

				} else {
					baseReply.sendReply(msg, 0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// For any RESULT_OK result, returned extras and data are also merged into cintent,
		// whatever the request code.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					cintent.putExtras(data.getExtras());
				}
				if (data.getData() != null) {
					cintent.setData(data.getData());
				}
				/* 用于测试返回的数据 */
				Bundle b = data.getExtras();
				if (b != null) {
					Set<String> keySet = b.keySet();
					for (String key : keySet) {
						System.out.println("Key=" + key + ",Value="
								+ b.get(key));
					}
				}
			}
			switch (requestCode) {
			case 1: {
				// Without cropping, a returned Uri is queried for the image path. If no data or
				// no Uri is returned, the camera wrote the photo to photoSavePath, which is kept.
				if (!baseReply.crop) {
					Uri uri_DCIM;
					if (data != null && data.getData() != null) {
						uri_DCIM = data.getData();
						// Asks the returned Uri for its file path, newest first by modification
						// date, and keeps only the first row.
						Cursor cr = getContentResolver().query(
								uri_DCIM,
								new String[] { MediaStore.Images.ImageColumns.DATA },
								null, null,
								MediaStore.Images.ImageColumns.DATE_MODIFIED
										+ " desc");
						if (cr.moveToNext()) {
							String photoPath = cr.getString(cr
									.getColumnIndex(MediaStore.Images.Media.DATA));
							baseReply.photoSavePath = photoPath;
						}
						cr.close();
					}
				}
				uploadRes(baseReply.photoSavePath);
			}
				break;
			// Cases 2 and 3 take a path from the "filePath" or "url" extra; uploadRes ignores it
			// unless that local file exists.
			case 2: {
				String filePath = data.getStringExtra("filePath");
				uploadRes(filePath);
				Log.i("cj", "choose++++" + filePath);
			}
				break;
			case 3: {
				String url = data.getStringExtra("url");
				uploadRes(url);
				Log.i("cj", "choose++++" + url);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stages one attachment: it shows the upload view and fills a new TopicAttachmentBean with
	 * path, size and a type taken from the path. Nothing happens when the file does not exist.
	 */
	public void uploadRes(String path) {
		File uploadFile = new File(path);
		if (uploadFile.exists()) {
			sendRelyHelp.showUploadView(path, uploadFile.length());
			sendRelyHelp.uploadFileBean = new TopicAttachmentBean();
			sendRelyHelp.uploadFileBean.title = "";
			sendRelyHelp.uploadFileBean.localurl = path;
			sendRelyHelp.uploadFileBean.filesize = uploadFile.length();
			sendRelyHelp.uploadFileBean.exfiletype = Util
					.getFiletypeByUrl(sendRelyHelp.uploadFileBean.localurl);
			String content = baseReply.ace_endit_comment_content_id.getText()
					.toString();
			// Typed text is kept; an empty box or a previous placeholder is replaced by one chosen
			// by file category. Example: an empty box and a path categorised as Picture gives
			// "[图片]", and any other category gives "[附件]".
			if (TextUtils.isEmpty(content) || "[图片]".equals(content)
					|| "[附件]".equals(content)) {
				FileCategoryHelper.FileCategory type = FileCategoryHelper
						.getCategoryFromPath(path);
				if (type == FileCategoryHelper.FileCategory.Picture) {
					content = "[图片]";
				} else {
					content = "[附件]";
				}
				baseReply.ace_endit_comment_content_id.setText(content);
			}
		}
	}

	// 数据读取
	public void read(boolean ispullRefresh) {
		// Without a network the error layout is shown and no request is made, so page stays
		// unchanged for the retry.
		if (!SystemUtil.isNetworkAvilable(context)) {
			showError(R.string.public_text_no_network, true,
					R.drawable.leuxn_ico_wifi_gray);
		} else {
			hideError();
			// The blocking dialog appears only for a first-page load that is not a pull refresh.
			if (page == 1 
					&& !ispullRefresh) {
				Msg.showdialog(this, "正在加载中...");
			}

			Log.v(TAG, "read   page:" + page);
			// 刷新列表显示，显示底部view
			if (!ispullRefresh) {
				SystemUtil.showListViewBottom(replyListView, bottomview);
			}
			isreading = true;
			TopicReplyTask task = new TopicReplyTask(act);
			task.setContext(context).setPage(page).setTopicid(topicid)
					.setPagesize(PAGE_SIZE).setOrders(commentOrderBy);
			task.setListener(new TopicReplyTask.TopicReplyLoadOver() {
				@Override
				public void onOver(TopicRlyListPageBean result) {
					// Cleared before the result is checked, so a failed or empty load still allows
					// the next scroll-triggered read.
					isreading = false;
					// On a non-empty result the rows are appended, the adapter is notified and
					// page advances. Example: page 2 returning 20 rows sets page to 3.
					if (result != null && result.rlylist != null) {
						replylist.addAll(result.rlylist);
						replyAdapter.notifyDataSetChanged();
						Log.v(TAG, "replylist: " + replylist.size()+"=========result.rlylist:  "+result.rlylist.size());
						if (!ispullRefresh) {
							Msg.hideDialog();
						}

						page++;// 列表的当前页数加1
					}
					// 为null,没有更多回复
					if (result != null && result.rlylist == null) {
						Msg.show(act, "没有更多回复了！");
					}
					// 刷新列表显示
					SystemUtil.hideListViewBottom(replyListView, bottomview);
				}
			}).exec();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pool is stopped here, so tasks still queued on it after destroy are not left to run.
		SystemUtil.stopThreadPool(pool);
		clearBqCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path across recreation; onCreate restores it.
		outState.putString("photoSavePath", baseReply.photoSavePath);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Recycles each cached face bitmap not yet recycled, then empties the shared static cache;
	 * errors are only printed.
	 */
	private void clearBqCache() {

		try {
			Map<String, Bitmap> FaceCache = DetailHelper.FaceCache;
			if (FaceCache != null) {
				Set<String> keySet = FaceCache.keySet();
				for (String key : keySet) {
					Bitmap bitMap = FaceCache.get(key);
					if (bitMap != null && !bitMap.isRecycled()) {
						bitMap.recycle();
						Log.v(HXY, "---删除缓存表情--" + key);
					}
				}

				FaceCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareContext() {
		// Sharing needs a decoded topic; otherwise a failure toast is shown.
		if (baseReply != null && baseReply.topic != null) {
			ShareBean bean = new ShareBean();
			try {
				// The share link is built from the topic id.
				bean.targetUrl = "http://share.example/bbs_detail.aspx?topicId="
						+ baseReply.topic.topicid;
				bean.appName = getString(com.solrano.login.R.string.app_name);
				bean.title = baseReply.topic.title;
				// imglist is never filled here, so imageUrl ends as "" and imageUrls is empty.
				ArrayList<String> imglist = new ArrayList<String>();
				String message = "";
				if (imglist.size() >= 0) {
				}
				bean.text = message;

				bean.imageUrl = imglist.size() > 0 ? imglist.get(0) : "";
				bean.imageUrls = imglist;
				ShareHelper.getInstance(act).AddShare(bean);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Msg.show(context, "读取数据失败");
		}

	}

	/**
	 * 返回时将楼层数据带回上一页
	 */
	@Override
	protected void goback() {
		// floorBeans is stored as JSON under "floor" on this activity's own intent before the base
		// class handles going back.
		if (baseReply != null && baseReply.floorBeans != null) {

			String floor = JsonUtil.serialiseFromGson(baseReply.floorBeans);
			getIntent().putExtra("floor", floor);
		
		}
		super.goback();
	}

	/**
	 * 刷新评论列表
	 */
	public void refeshClick() {
		// Triggers the same BaseReply reload as the refresh button, without the spinning icon.
		baseReply.commentOnlyAuthor(true);
	}
	

}
