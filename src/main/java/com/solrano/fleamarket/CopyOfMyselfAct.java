/*
 * Shows a user profile screen, either the signed-in user's own or another user's. initView decides
 * which by comparing the intent's userid with UserBean.userid, and the resulting ismyself flag
 * then controls which buttons, labels and actions exist. Two tabs each pair a
 * PullToRefreshListView with a MyTradeFillListView filler held in mytrade, built only when first
 * needed. readListView builds and reads a filler, showListView switches which list is visible, and
 * changeTabControl restyles the tabs. Background tasks load the signature, stone count, avatar and
 * rank, and onResume rebuilds both lists when BaseApplication flags report a logout or a new post.
 */
package com.solrano.fleamarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.common.utils.UPreference;
import com.solrano.fleamarket.adapter.MyTradeFillListView;
import com.solrano.fleamarket.bean.SignBean;
import com.solrano.fleamarket.task.ReadSignatureTask;
import com.solrano.fleamarket.task.ReadUserInfoTask;
import com.solrano.fleamarket.task.SignInTask;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.FileHelp;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.UpdateUserinfoActivity;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.ado.DBHandle;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.msglib.MessageConversationList;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;
import com.solrano.socketuploadfile.UploadCallback;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 我的界面
 */
public class CopyOfMyselfAct extends BaseActivity {
	/**
	 * A value of -1 means the intent carried no coordinates. Both values are passed unchanged to
	 * each list filler through setParams.
	 */
	private double longitude = -1;
	private double latitude = -1;
	private Intent curintent;
	private ImageView avatarimg;

	/**
	 * In every tab array, index 0 is the first list (flea_subnav_buy / flea_mine_goods_buy_list)
	 * and index 1 is the second.
	 */
	private LinearLayout[] layouttradetype;
	private TextView[] txttradetype;
	private TextView[] txttradetype_num;
	private LinearLayout myself;

	private PullToRefreshListView[] pullToRefreshListView;
	private ListView[] listviews;

	/**
	 * Holds one filler per tab. A null entry means it has not been built yet or was dropped after
	 * an error, and readListView rebuilds it when needed.
	 */
	private MyTradeFillListView[] mytrade;

	/**
	 * Replaced in initView by the intent extra, or by UserBean.userid when the extra is missing.
	 * If getIntent returns null, it stays 0 while ismyself keeps its default of true.
	 */
	private int userid = 0;
	private String nick = "";
	private String avatar = "";
	private boolean ismyself = true;

	private View bottomview;

	private TextView myself_txt;
	private TextView vicinity_txt;

	private LinearLayout vicinity;

	private TextView phone_ace_mine_ico_message_id;
	private TextView phone_ace_text_information_name_id;
	private TextView phone_ace_text_use_id;
	private TextView flea_shoot_preview_id;
	private TextView flea_mine_text_grade_id;

	private ImageButton flea_mine_btn_setup;
	private ImageButton flea_mine_btn_email;
	private Button flea_btn_one_key_registration;
	private Button flea_mine_text_visit_zone;
	private ImageButton publishbtn;
	private Button select_album_btn;

	private View flea_mine_edit_stone;
	private View flea_mine_play_game;

	/**
	 * The avatar loader and both list fillers share these three fixed worker threads. onDestroy
	 * stops the pool.
	 */
	private ExecutorService pool;
	private ImageButton flea_imbtn_modify_date;
	private View flea_mine_edit_information;

	private Resources res;

	/**
	 * 头像上传回调，结果转交给 mHandler
	 */
	private UploadCallback uCallback = new UploadCallback() {

		@Override
		public void callback(UploadResult result) {
			// An uploadstate of 2 counts as finished. Any other state only reaches the handler
			// when isok is -1, and every other combination is dropped here.
			System.out.println("进UCallBack:State=" + result.uploadstate);
			if (2 == result.uploadstate) {
				mHandler.obtainMessage(1, result).sendToTarget();
			} else if (result.isok == -1) {
				mHandler.obtainMessage(2, result).sendToTarget();
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * upload results posted from the callback run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				UploadResult urResult = (UploadResult) msg.obj;
				Msg.hideDialog();
				// The cached files for both the old and the new avatar address are deleted before
				// the empty check. A later display therefore has to fetch the image again.
				String newavatarurl = urResult.prevpath;
				FileHelp fh = new FileHelp();
				fh.deleteFile(SystemUtil.httpUrlToFilename(UserBean.userface));
				fh.deleteFile(SystemUtil.httpUrlToFilename(newavatarurl));
				// An empty prevpath is treated as a failed upload even though uploadstate was 2.
				if (TextUtils.isEmpty(newavatarurl)) {
					Msg.hideDialog();
					Msg.show(context, "上传失败");
					break;
				}
				// The new address is stored in the database, the preferences and the per-user
				// config key. The avatar is then drawn from localpath, so no download is needed
				// before the image appears.
				new DBHandle(context).UpdateUserHead(UserBean.userid,
						newavatarurl);
				UPreference.putString(context, "userface", newavatarurl);
				SystemConfig.putString(context, SystemUtil.UserAvatarKey
						+ UserBean.userid, newavatarurl);
				showAvatar(UserBean.userid, urResult.localpath);
				UserBean.userface = newavatarurl;
				LoginHelper.mCurrentLoginUserFace = newavatarurl;
				break;
			}
			case 2:
				Msg.hideDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_new);
		mustlogin = true;
		// The order matters: initEvent and initData use the views found in initView and the
		// ismyself flag it sets.
		initLogin();
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		curintent = getIntent();
		if (curintent != null) {
			longitude = curintent.getDoubleExtra("lon", -1);
			latitude = curintent.getDoubleExtra("lat", -1);
			// A missing extra falls back to the signed-in user's id, so opening the screen with no
			// extras shows the user's own profile.
			userid = curintent.getIntExtra("userid", UserBean.userid);
			if (userid == UserBean.userid) {
				ismyself = true;
			} else {
				ismyself = false;
			}

			if (ismyself) {
				nick = UserBean.nick;
				avatar = UserBean.userface;
			} else {
				nick = curintent.getStringExtra("nick");
				avatar = curintent.getStringExtra("avatar");
				// Only another user's profile clears backkeyExit.
				backkeyExit = false;
			}
		}

		res = getResources();

		mytrade = new MyTradeFillListView[2];
		phone_ace_text_information_name_id = (TextView) findViewById(R.id.phone_ace_text_information_name_id);
		phone_ace_text_use_id = (TextView) findViewById(R.id.phone_ace_text_use_id);
		flea_shoot_preview_id = (TextView) findViewById(R.id.flea_shoot_preview_id);
		flea_mine_text_grade_id = (TextView) findViewById(R.id.flea_mine_text_grade_id);
		flea_mine_btn_setup = (ImageButton) findViewById(R.id.flea_mine_btn_setup);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer view is shared by both lists. readListView detaches it from a list before
		// handing it to that list's filler.
		bottomview = inflater.inflate(
				com.solrano.sendtopic.R.layout.flea_market_loading, null);
		avatarimg = (ImageView) findViewById(R.id.phone_ace_persnal_center_head_img_id);
		flea_imbtn_modify_date = (ImageButton) findViewById(R.id.flea_imbtn_modify_date);
		flea_mine_edit_information = findViewById(R.id.flea_mine_edit_information);
		select_album_btn = (Button) findViewById(R.id.select_album_btn);
		flea_mine_edit_stone = findViewById(R.id.flea_mine_zhengbi_id);

		flea_mine_play_game = findViewById(R.id.flea_mine_play_game_id);

		flea_mine_btn_email = (ImageButton) findViewById(R.id.flea_mine_btn_email);
		phone_ace_mine_ico_message_id = (TextView) findViewById(R.id.phone_ace_mine_ico_message_id);
		phone_ace_mine_ico_message_id.setVisibility(View.GONE);

		flea_btn_one_key_registration = (Button) findViewById(R.id.flea_btn_one_key_registration);
		flea_mine_text_visit_zone = (Button) findViewById(R.id.flea_mine_text_visit_zone);
		if (ismyself) {
			flea_mine_btn_setup.setImageResource(R.drawable.ioc_setup_btn_pre);
			flea_mine_btn_email.setImageResource(R.drawable.ioc_email_btn_pre);

			// The sign-in button is hidden on both branches of this check, so it is hidden whether
			// the profile is the user's own or someone else's.
			flea_btn_one_key_registration.setVisibility(View.GONE);
		} else {
			// 他人
			flea_mine_btn_setup
					.setImageResource(com.solrano.login.R.drawable.message_login_back_hover);
			flea_mine_btn_email
					.setImageResource(R.drawable.phone_ace_ioc_talking);

			flea_btn_one_key_registration.setVisibility(View.GONE);
		}

		flea_shoot_preview_id.setVisibility(View.GONE);

		// The queue is unbounded, so a task is rejected only after the pool is shut down. In that
		// state DiscardOldestPolicy drops the task silently instead of throwing.
		pool = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());

		mStoneView = (TextView) findViewById(R.id.flea_text_lebin_id);

		if (ismyself) {
			mStoneView.setVisibility(View.VISIBLE);
		} else {
			mStoneView.setVisibility(View.GONE);
		}

		// Only the user's own profile shows the stone count (the mStoneView setup above).
		txttradetype = new TextView[2];
		txttradetype[0] = (TextView) findViewById(R.id.flea_subnav_buy_text);
		txttradetype[1] = (TextView) findViewById(R.id.flea_subnav_sell_text);

		if (!ismyself) {
			txttradetype[0].setText("TA的发帖");
			txttradetype[1].setText("TA的回帖");
		}

		txttradetype_num = new TextView[2];
		txttradetype_num[0] = (TextView) findViewById(R.id.flea_subnav_buy_number);
		txttradetype_num[1] = (TextView) findViewById(R.id.flea_subnav_sell_number);

		// 数量不显示
		for (int i = 0; i < txttradetype_num.length; i++) {
			txttradetype_num[i].setVisibility(View.GONE);
		}

		layouttradetype = new LinearLayout[2];
		layouttradetype[0] = (LinearLayout) findViewById(R.id.flea_subnav_buy_id);
		layouttradetype[1] = (LinearLayout) findViewById(R.id.flea_subnav_sell_id);

		listviews = new ListView[2];

		pullToRefreshListView = new PullToRefreshListView[2];

		pullToRefreshListView[0] = (PullToRefreshListView) findViewById(R.id.flea_mine_goods_buy_list);

		pullToRefreshListView[1] = (PullToRefreshListView) findViewById(R.id.flea_mine_goods_sell_list);

		// getRefreshableView returns the inner ListView. Footer removal, item counts and
		// visibility changes all act on that view.
		listviews[0] = pullToRefreshListView[0].getRefreshableView();
		listviews[1] = pullToRefreshListView[1].getRefreshableView();
	}

	@Override
	protected void onDestroy() {
		// The shared pool is stopped before the base class tears the activity down.
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		flea_mine_btn_setup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ismyself) {
					Intent it = new Intent(context, SetupAct.class);
					// FORM_FLAG is static, so it is set before startActivity and SetupAct reads
					// the value from shared state.
					SetupAct.FORM_FLAG = 1;
					startActivity(it);
				} else {
					// On another user's profile this button shows a back icon (set in initView)
					// and acts as back.
					goback();
				}
			}
		});

		flea_mine_btn_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ismyself) {
					phone_ace_mine_ico_message_id.setVisibility(View.GONE);

					DefaultAct.noticeMessage(0);
					Intent it = new Intent();
					it.setClass(context, MessageConversationList.class);
					startActivity(it);
				} else {
					// On another user's profile the mail button opens a direct chat with that
					// user.
					com.solrano.msglib.SystemUtil.gotoMessageDetail(context,
							userid, nick, false);
				}
			}
		});

		if (ismyself && (flea_btn_one_key_registration != null)) {
			flea_btn_one_key_registration.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Msg.showdialog(act, "正在签到...");
					SignInTask task = new SignInTask(act);
					// initLogin is called again here to get the current md5 key for the sign-in
					// request.
					task.setMd5Key(CopyOfMyselfAct.this.initLogin()
							.getMd5Key());
					task.setListener(
							new com.solrano.fleamarket.task.SignInTask.SignInTaskListener() {

								@Override
								public void onOver(SignBean result) {
									Msg.hideDialog();
									signAction(result);
								}
							}).exec();
				}
			});
		}

		flea_mine_text_visit_zone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String visiturl = "";
				if (ismyself) {
					visiturl = "http://zone.tradeapp.example/zone/index.aspx?vs=1&lxt=" + UserBean.lxt;
				} else {
					visiturl = "http://zone.tradeapp.example/zone/showmyzone.aspx?vs=1&friuserid="
							+ userid;
				}
				SystemUtil.openWebSiteV2(context, visiturl);
			}
		});

		if (ismyself) {
			select_album_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only confirming the dialog logs out. Cancelling just closes it.
					final DialogBox dialog = new DialogBox(act, "确定退出当前登录吗?");
					dialog.setListener(new DialogBox.OnDialogBoxButtonClick() {

						@Override
						public void onOk() {
							changeUserLogin();
							dialog.dialogMiss();
						}

						@Override
						public void onCancel() {
							dialog.dialogMiss();
						}
					});

				}
			});

			flea_mine_edit_information.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							UpdateUserinfoActivity.class);
					startActivity(it);
				}
			});

			if (avatarimg != null) {
				avatarimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								UpdateUserinfoActivity.class);
						startActivity(it);
					}
				});
			}
		} else {
			select_album_btn.setVisibility(View.GONE);
			flea_mine_edit_information.setVisibility(View.GONE);
		}

		// These views may be missing from the layout, so a listener is attached only when the view
		// was found.
		if (flea_mine_edit_stone != null)
			flea_mine_edit_stone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uri = "http://games.tradeapp.example/gamepage/gamezb.aspx?sid="
							+ SystemUtil.getSid(CopyOfMyselfAct.this)
							+ "&lxt="
							+ UserBean.lxt
							+ "&qd=" + SystemUtil.getChannelid(CopyOfMyselfAct.this);
					SystemUtil.openWebSiteV2(context, uri);

				}
			});

		if (flea_mine_play_game != null)
			flea_mine_play_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uri = "http://games.tradeapp.example/gamepage/gamegg.aspx?sid="
							+ SystemUtil.getSid(CopyOfMyselfAct.this)
							+ "&lxt="
							+ UserBean.lxt
							+ "&qd=" + SystemUtil.getChannelid(CopyOfMyselfAct.this);
					SystemUtil.openWebSiteV2(context, uri);

				}
			});

		// Tapping the error layout retries all three loads: the signature, the user info and the
		// current tab's list.
		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				readSignature();
				readUserInfo();
				readListView(cur_tabindex);
			}
		});

		for (int i = 0; i < layouttradetype.length; i++) {
			// The loop index is copied into a final local so that each listener captures its own
			// tab number.
			final int index = i;
			layouttradetype[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeTabControl(index);
				}
			});
		}
	}

	/**
	 * 更改用户登录
	 */
	private void changeUserLogin() {
		// The flag is set before quitting. onResume sees it later and reloads the profile and
		// lists.
		BaseApplication.useLoginOut = true;
		// systemQuit runs at once on this thread. About one second later the worker thread asks
		// the UI thread to switch DefaultAct to the trade list tab.
		new Thread(
				new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						act.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DefaultAct.setTabIndex(DefaultAct.TRADELIST);
								DefaultAct.noticeMessage(0);
							}
						});
					}
				}).start();
		
		SystemUtil.systemQuit(act, true);
	}

	/**
	 * Requires usable external storage. The temp path is saved in tmpFilePath and also sent to the
	 * chooser, and the clicked view's id serves as the request code.
	 */
	private void updateAvatar(View view) {
		if (!SystemUtil.IsCanUseSdCard()) {
			Msg.show(context, R.string.tips_sdcard_error);
		} else {
			tmpFilePath = SystemUtil.getTempFilePath(context);
			Intent intent = new Intent(context, ChoosePhotoWayAct.class);
			intent.putExtra("fromid", 2);
			intent.putExtra("filepath", tmpFilePath);
			startActivityForResult(intent, view.getId());
		}
	}

	/**
	 * Tracks the selected tab. changeTabControl updates both indexes before it restyles anything.
	 */
	int cur_tabindex = 0;

	int last_tabindex = 0;

	private void changeTabControl(int index) {
		int maxsize = layouttradetype.length;
		// Indexes of 2 or more show an error toast and leave the tab state unchanged.
		if (index >= maxsize) {
			Msg.show(context, "程序异常");
		} else {
			last_tabindex = cur_tabindex;
			cur_tabindex = index;

			// Selecting the tab that is already current does nothing. For example, with
			// cur_tabindex 0, changeTabControl(0) sets last to 0 and cur to 0, so it skips all
			// restyling.
			if (last_tabindex != cur_tabindex) {
				if (this.initLogin().isLogin(1)) {

					Drawable triangle = res
							.getDrawable(R.drawable.click_ico_triangle);

					// The triangle background marks the selected tab, so it is removed from the
					// old tab and set on the new one.
					layouttradetype[last_tabindex].setBackgroundDrawable(null);
					layouttradetype[cur_tabindex]
							.setBackgroundDrawable(triangle);

					txttradetype[cur_tabindex].setTextColor(res
							.getColor(R.color.myself_item_selected));
					txttradetype[last_tabindex].setTextColor(res
							.getColor(com.solrano.share.R.color.gray_33));

					showListView(index);
				}
			}
		}
	}

	private void readSignature() {
		ReadSignatureTask readsign = new ReadSignatureTask(act);
		readsign.setUserid(userid);
		readsign.setListener(
				new com.solrano.fleamarket.task.ReadSignatureTask.ReadSignatureListener() {

					@Override
					public void onOver(UserInfoJsonBean result) {
						// A null result or a null info hides the signature and shows the fallback
						// avatar: the user's own face, or the avatar passed in the intent for
						// another user.
						if (result != null && result.info != null) {
							if (!TextUtils.isEmpty(result.info.memo)) {
								flea_shoot_preview_id.setText(result.info.memo);
								flea_shoot_preview_id.setVisibility(View.VISIBLE);
							} else {
								flea_shoot_preview_id.setVisibility(View.GONE);
							}

							// The own stone count from the server is used only while the local
							// value is zero or less, so a value already known locally is kept.
							if (ismyself && LoginHelper.UserStone <= 0) {
								LoginHelper.UserStone = result.info.stone;
							}
							mStoneView.setText("乐币："
									+ SystemUtil
											.formatMoney(LoginHelper.UserStone));
							
							// For one's own profile null is passed, so showAvatar falls back to
							// UserBean.userface. For another user the avatar from the intent is
							// used when the server returns none.
							showAvatar(userid, ismyself ? null
									: (TextUtils.isEmpty(result.info.userface) ? avatar
											: result.info.userface));
						} else {
							flea_shoot_preview_id.setVisibility(View.GONE);
							showAvatar(userid, ismyself ? null : avatar);
						}
					}
				}).exec();
	}

	private void readUserInfo() {
		ReadUserInfoTask readinfo = new ReadUserInfoTask(act);
		readinfo.setUserid(userid);
		readinfo.setListener(
				new com.solrano.fleamarket.task.ReadUserInfoTask.ReadUserInfoListener() {

					@Override
					public void onOver(MyInfoPageBean result) {
						// Rank is shown only on the user's own profile, and only when the lookup
						// returned info.
						if (ismyself && result != null && result.info != null) {
							flea_mine_text_grade_id.setVisibility(View.VISIBLE);
							flea_mine_text_grade_id.setText("等级 "
									+ result.info.rank);
						} else {
							flea_mine_text_grade_id.setVisibility(View.GONE);
						}
					}
				}).exec();
	}

	String tmpFilePath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 returns an edited post's topicid and title. The first tab's filler is
		// updated only when both are present, and any exception, such as a null mytrade[0], is
		// printed and ignored.
		if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)
				&& data != null) {
			try {
				int topicid = data.getIntExtra("topicid", 0);
				String title = data.getStringExtra("title");
				if ((topicid != 0) && !TextUtils.isEmpty(title)) {
					mytrade[0].update(topicid, title);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		// Asks a crop activity for a square (1:1) JPEG that overwrites the source uri. Because
		// return-data is false, the result has to be read back from that uri, not from the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("type", 2);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initData() {
		super.initData();
		// The first tab's list loads only if isLogin(1) succeeds. The signature and user info are
		// requested either way.
		if (this.initLogin().isLogin(1)) {
			readListView(0);
		} else {
			DefaultAct.setTabIndex(DefaultAct.TRADELIST);
		}
		readSignature();
		readUserInfo();
	}

	void showAvatar(int userid, String avatarurl) {
		// With an empty address, another user's profile gets the placeholder image. The user's own
		// profile falls back to UserBean.userface.
		if (TextUtils.isEmpty(avatarurl)) {
			if (!ismyself) {
				avatarimg.setImageResource(R.drawable.img_hover1);
				return;
			} else {
				avatarurl = UserBean.userface;
			}
		}

		System.out.println("avatarurl = " + avatarurl);

		if (!TextUtils.isEmpty(avatarurl)
				&& (avatarurl.indexOf("http://") == 0)) {
			
			CIM.from(context).displayImage(context, null,
					avatarurl, R.drawable.img_hover1, pool, 0,
					new CIM.ImageManageListener() {

						@Override
						public void onCompleted(Bitmap bitmap) {
							if (bitmap != null) {
								// The avatar is rounded with a radius of 100 before display, for
								// both the downloaded and the local image.
								Bitmap bitmap1 = ImageUtil.toRoundCorner(
										bitmap, 100);
								avatarimg.setImageBitmap(bitmap1);
							}
						}
					});
		} else {
			int w = (int) getResources().getDimension(
					R.dimen.phone_ace_center_head_size);
			Bitmap cachedImage = UBitmap.getThumbnailBitmap(avatarurl, w, w);
			if (cachedImage != null) {
				cachedImage = ImageUtil.toRoundCorner(cachedImage, 100);
				avatarimg.setImageBitmap(cachedImage);
			}
		}
	}

	/**
	 * Ensures the header name and id are written once per load cycle. onResume clears it when it
	 * rebuilds the lists.
	 */
	private boolean isread = false;

	private void readListView(final int index) {
		// A filler is built only once per tab. Later calls skip this block and just call read
		// again.
		if (mytrade[index] == null) {
			int cid = 0;
			initLogin();
			if (!isread) {
				isread = true;
				phone_ace_text_information_name_id.setText(nick);
				phone_ace_text_use_id.setText("(" + userid + ")");
			}

			// The shared footer is first detached from this list so that it is not left attached
			// by an earlier filler.
			SystemUtil.removeFooterView(listviews[index], bottomview);
			mytrade[index] = new MyTradeFillListView(context, act,
					pullToRefreshListView[index], listviews[index],
					bottomview, pool);
			mytrade[index].setParams(longitude, latitude, cid, userid, index);

			mytrade[index].setFlag(index).setMsgIcon(
					phone_ace_mine_ico_message_id);
			mytrade[index]
					.setOnErrorListener(new MyTradeFillListView.FillListViewError() {

						@Override
						public void onError(String tip) {
							// On error the filler is discarded, so the next readListView call
							// builds a new one. The empty listener below keeps the filler, so only
							// read runs again.
							mytrade[index] = null;

							listviews[index].setVisibility(View.GONE);
							pullToRefreshListView[index]
									.setVisibility(View.GONE);
							showError(tip);
						}
					});

			mytrade[index]
					.setOnEmptyListener(new MyTradeFillListView.MyTradeFillListViewEmpty() {

						@Override
						public void onEmpty(String tip) {
							listviews[index].setVisibility(View.GONE);
							pullToRefreshListView[index]
									.setVisibility(View.GONE);
							showError(tip);
						}
					});
		}
		// Runs on every call, so showing a tab or retrying after an error triggers a new read.
		mytrade[index].read();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ismyself) {
			DefaultAct.setMessageNoticeOnSelf(phone_ace_mine_ico_message_id);
		}

		LoginHelper loginhelper = initLogin();
		String tmpavatar = loginhelper.getUserFace();

		// 相同头像不更新
		if (ismyself && !avatar.equals(tmpavatar)) {
			UserBean.userface = loginhelper.getUserFace();
			showAvatar(userid, UserBean.userface);
		}

		if (ismyself) {
			userid = UserBean.userid;
			nick = UserBean.nick;
			avatar = UserBean.userface;
		}

		if (ismyself && !TextUtils.isEmpty(LoginHelper.UserSign)) {
			flea_shoot_preview_id.setText(LoginHelper.UserSign);
			phone_ace_text_information_name_id.setText(loginhelper.getNick());
		}

		// 设置用户的乐币数
		if (mStoneView != null) {
			mStoneView.setText("乐币："
					+ SystemUtil.formatMoney(LoginHelper.UserStone));
		}

		if (BaseApplication.useLoginOut) {
			readSignature();
			readUserInfo();
		}

		// A logout or a new post makes both tabs start over. The footers are removed, isread is
		// reset, the fillers are discarded and tab 0 is rebuilt. Both flags are cleared
		// afterwards, so this runs once per event.
		if (BaseApplication.useLoginOut || BaseApplication.hasNewPublish) {
			listviews = new ListView[2];
			listviews[0] = pullToRefreshListView[0].getRefreshableView();
			listviews[1] = pullToRefreshListView[1].getRefreshableView();
			for (int i = 0; i < listviews.length; i++) {
				SystemUtil.removeFooterView(listviews[i], bottomview);
			}

			isread = false;
			// If tab 0 is already current, changeTabControl does nothing. showListView(0) still
			// runs next and builds a new filler, because mytrade was just cleared.
			changeTabControl(0);
			mytrade = new MyTradeFillListView[2];
			showListView(0);
			hasChangeUser = true;
			BaseApplication.hasNewPublish = false;
			BaseApplication.useLoginOut = false;
		}
	}

	private TextView mStoneView = null;

	private boolean hasChangeUser = false;

	/**
	 * Both lists are hidden first. The requested list then gets a new filler, or its existing list
	 * is revealed. When offline with an empty list, the no-network error is shown instead.
	 */
	private void showListView(int index) {
		for (int i = 0; i < listviews.length; i++) {
			listviews[i].setVisibility(View.GONE);
			pullToRefreshListView[i].setVisibility(View.GONE);
		}

		if (mytrade[index] == null) {
			readListView(index);
		} else {
			if (!SystemUtil.isNetworkAvilable(context)) {
				if (listviews[index].getCount() <= 0) {
					showError(R.string.public_text_no_network);
				} else {
					hideError();
					listviews[index].setVisibility(View.VISIBLE);
					pullToRefreshListView[index].setVisibility(View.VISIBLE);
				}
			} else {
				hideError();
				listviews[index].setVisibility(View.VISIBLE);
				pullToRefreshListView[index].setVisibility(View.VISIBLE);
			}
		}
	}

	private void signAction(final SignBean result) {
		// A null result shows a generic toast. A nonzero errortype shows the server's message.
		// Zero opens a dialog whose detail button passes result.list to SignDetailAct.
		if (result == null) {
			Msg.show(context, "异常");
		} else if (result.errortype != 0) {
			Msg.show(context, result.msg);
		} else {
			final DialogBox dialog = new DialogBox(act, result.msg);
			dialog.setOkText("查看详情");
			dialog.setListener(new DialogBox.OnDialogBoxButtonClick() {

				@Override
				public void onOk() {
					Intent intent = new Intent(context, SignDetailAct.class);
					Bundle bd = new Bundle();
					// The cast is checked at run time, so a list type that does not implement
					// Serializable throws ClassCastException here.
					bd.putSerializable("signdetail", (Serializable) result.list);
					intent.putExtras(bd);
					startActivity(intent);
					dialog.dialogMiss();
				}

				@Override
				public void onCancel() {
					dialog.dialogMiss();
				}
			});
		}
	}
}
