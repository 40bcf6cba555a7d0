/*
 * Shows a profile page for either the signed-in user or another user whose id arrives in the
 * launching intent. onCreate registers a SKIP_ACTIVITY receiver, then initView finds views and
 * builds a three-thread pool, initEvent wires listeners, and initData sets ismyself by comparing
 * the intent's userid with UserBean.userid. Each onResume starts ReadUserInfoTask and
 * ReadSignatureTask, whose listeners fill the stats, name, job and avatar. It also starts a
 * background thread that reads notice counts and passes them to handler to update two badges.
 * Clicks open topic lists, messaging, setup, web pages, sign-in or logout, and onDestroy
 * unregisters the receiver and stops the pool.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.fleamarket.bean.MsgNum;
import com.solrano.fleamarket.bean.SignBean;
import com.solrano.fleamarket.service.MessageService;
import com.solrano.fleamarket.service.SkipActBroadcastReciver;
import com.solrano.fleamarket.task.ReadSignatureTask;
import com.solrano.fleamarket.task.ReadUserInfoTask;
import com.solrano.fleamarket.task.ShareAppTask;
import com.solrano.fleamarket.task.SignInTask;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunspecalwindow.dialog.DialogUtil;
import com.solrano.login.UpdateUserinfoActivity;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.msglib.MessageConversationList;
import com.solrano.share.ShareHelper;
import com.solrano.share.bean.ShareBean;
import com.solrano.sjgslib.bean.MyInfoBean;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 个人中心。
 */
public class MyselfAct extends BaseActivity implements View.OnClickListener {

	public static String TAG = "MyselfAct";
	LinearLayout phone_ace_layout_mine_id;
	LinearLayout phone_ace_layout_set_up_id;
	LinearLayout phone_ace_layout_play_game_id;
	LinearLayout phone_ace_layout_zhengbi_id;
	LinearLayout phone_ace_layout_my_xiaoxi_id;
	LinearLayout phone_ace_layout_my_kongjian_id;
	LinearLayout phone_ace_layout_my_shoucang_id;
	LinearLayout phone_ace_layout_my_fatie_id;
	LinearLayout phone_ace_layout_my_huitie_id;
	TextView phone_ace_keyongfen_id;
	TextView phone_ace_duanwei_id;
	TextView phone_ace_jiang_id;
	TextView tv_zhiwei;
	TextView id_message_tips;
	TextView id_my_relymsg_flg;
	ImageView id_send_topic_relynum;
	private TextView phone_ace_text_information_name_id;
	private TextView phone_ace_text_use_id;
	private ImageView phone_ace_persnal_center_head_img_id;

	/**
	 * Stays 0 until initData reads the intent, and is overwritten from UserBean on every resume
	 * while ismyself holds.
	 */
	private int userid = 0;
	private String nick = "";
	private String avatar = "";
	/**
	 * Starts true and stays true when the intent carries no userid, because initData then falls
	 * back to UserBean.userid.
	 */
	private boolean ismyself = true;
	private SkipActBroadcastReciver skipActBroadcastReciver;
	/**
	 * Created by initPool from initView and passed to the image loader in showAvatar, so initView
	 * must run before any avatar is shown online.
	 */
	protected ExecutorService pool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_personal_center);
		initLogin();
		skipActBroadcastReciver = new SkipActBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		// Maximum priority makes this receiver run before lower-priority ordered receivers of the
		// same action.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("SKIP_ACTIVITY");
		registerReceiver(skipActBroadcastReciver, filter);
		// initView has to come before initEvent, which sets listeners on the head image and the
		// kongjian layout that initView looks up.
		initView();
		initEvent();
		initData();
		backkeyExit = false;

	}

	/**
	 * A fixed pool of num threads: core and maximum size are equal, so the zero keep-alive never
	 * retires threads. The LinkedBlockingQueue has no bound, so extra tasks wait in the queue
	 * rather than being dropped while the pool runs.
	 */
	protected void initPool(int num) {
		pool = new ThreadPoolExecutor(num, num, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	@Override
	protected void onDestroy() {
		// The receiver unregisters itself on a type 3 broadcast, after which this throws.
		try {
			unregisterReceiver(skipActBroadcastReciver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The pool is stopped before super.onDestroy, so image loads queued by showAvatar do not
		// outlive the activity through it.
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		phone_ace_layout_mine_id = (LinearLayout) findViewById(R.id.phone_ace_layout_mine_id);
		phone_ace_layout_mine_id.setOnClickListener(this);
		phone_ace_layout_set_up_id = (LinearLayout) findViewById(R.id.phone_ace_layout_set_up_id);
		phone_ace_layout_my_xiaoxi_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_xiaoxi_id);
		phone_ace_layout_my_kongjian_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_kongjian_id);
		phone_ace_layout_my_shoucang_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_shoucang_id);
		phone_ace_layout_my_shoucang_id.setOnClickListener(this);
		phone_ace_layout_set_up_id.setOnClickListener(this);
		phone_ace_layout_my_xiaoxi_id.setOnClickListener(this);
		phone_ace_layout_my_fatie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_fatie_id);
		phone_ace_layout_my_huitie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_huitie_id);
		phone_ace_layout_my_fatie_id.setOnClickListener(this);
		phone_ace_layout_my_huitie_id.setOnClickListener(this);
		phone_ace_persnal_center_head_img_id = (ImageView) findViewById(R.id.phone_ace_pic_id);
		phone_ace_text_information_name_id = (TextView) findViewById(R.id.phone_ace_name_id);
		phone_ace_text_use_id = (TextView) findViewById(R.id.phone_ace_id_id);
		phone_ace_keyongfen_id = (TextView) findViewById(R.id.phone_ace_keyongfen_id);
		phone_ace_duanwei_id = (TextView) findViewById(R.id.phone_ace_duanwei_id);
		phone_ace_jiang_id = (TextView) findViewById(R.id.phone_ace_jiang_id);
		id_message_tips = (TextView) findViewById(R.id.id_message_tips);
		tv_zhiwei = (TextView) findViewById(R.id.id_zhiwei_tv);
		id_send_topic_relynum = (ImageView) findViewById(R.id.id_send_topic_relynum);
		phone_ace_layout_play_game_id = (LinearLayout) findViewById(R.id.phone_ace_layout_play_game_id);
		phone_ace_layout_play_game_id.setOnClickListener(this);
		phone_ace_layout_zhengbi_id = (LinearLayout) findViewById(R.id.phone_ace_layout_zhengbi_id);
		phone_ace_layout_zhengbi_id.setOnClickListener(this);
		findViewById(R.id.ace_set_up_btn_quit_id).setOnClickListener(this);

		findViewById(R.id.include_bottom_btn_share_app).setOnClickListener(this);
		// 消息中心
		findViewById(R.id.phone_ace_layout_my_rely_msg).setOnClickListener(this);
		id_my_relymsg_flg = (TextView) findViewById(R.id.id_my_relymsg_flg);
		
		// Three threads serve avatar downloads started from showAvatar.
		initPool(3);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		if (ismyself)
			phone_ace_persnal_center_head_img_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UpdateUserinfoActivity.class);
					startActivity(intent);
				}
			});
		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				readUserInfo();
			}
		});
		phone_ace_layout_my_kongjian_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A self view opens the own zone keyed by UserBean.lxt; a view of another user
				// opens that user's zone keyed by userid.
				String visiturl = "";
				if (ismyself)
					visiturl = "http://zone.market.example/zone/index.aspx?vs=1&lxt=" + UserBean.lxt;
				else
					visiturl = "http://zone.market.example/zone/showmyzone.aspx?vs=1&friuserid=" + userid;
				SystemUtil.openWebSiteV2(context, visiturl);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = this.getIntent();
		if (intent != null) {
			// The default makes a missing extra mean the own profile. For example, extra 42 with
			// UserBean.userid 7 gives ismyself false, while no extra gives 7 and ismyself true.
			userid = intent.getIntExtra("userid", UserBean.userid);
			ismyself = userid == UserBean.userid;
			if (ismyself) {
				nick = UserBean.nick;
				avatar = UserBean.userface;
			} else {
				// Both extras may be absent, leaving nick or avatar null for another user.
				nick = intent.getStringExtra("nick");
				avatar = intent.getStringExtra("avatar");
				backkeyExit = false;
			}
		}

	}

	/**
	 * 读取该用户的头像和签名
	 */
	private void readSignature() {
		ReadSignatureTask readsign = new ReadSignatureTask(act);
		readsign.setUserid(userid);
		readsign.setListener(new ReadSignatureTask.ReadSignatureListener() {

			@Override
			public void onOver(UserInfoJsonBean result) {
				// A null result or info leaves the avatar as it was.
				if (result != null && result.info != null) {
					// The own stone balance is only filled when the shared value is not yet
					// positive, so a value set elsewhere is never overwritten by this read.
					if (ismyself && LoginHelper.UserStone <= 0L)
						LoginHelper.UserStone = result.info.stone;
					Log.v(TAG, "readSignature  result.info.userface: " + result.info.userface);
					// The avatar comes from this signature read, not from readUserInfo.
					showAvatar(userid, result.info.userface);
				}
			}

		}).exec();
	}

	/**
	 * 读取用户信息
	 */
	private void readUserInfo() {
		ReadUserInfoTask readinfo = new ReadUserInfoTask(act);
		readinfo.setUserid(userid);
		readinfo.setListener(new ReadUserInfoTask.ReadUserInfoListener() {

			@Override
			public void onOver(MyInfoPageBean result) {
				// Stats are shown only for the own profile with a non-null info. Otherwise all
				// three stat views are hidden, so another user's numbers never appear.
				if (!ismyself || result == null || result.info == null) {
					phone_ace_keyongfen_id.setVisibility(View.GONE);
					phone_ace_duanwei_id.setVisibility(View.GONE);
					phone_ace_jiang_id.setVisibility(View.GONE);
				} else {
					MyInfoBean info = result.info;
					phone_ace_keyongfen_id.setText(info.validcent + "");
					phone_ace_duanwei_id.setText(info.rank + "");
					phone_ace_keyongfen_id.setVisibility(View.VISIBLE);
					phone_ace_duanwei_id.setVisibility(View.VISIBLE);
					// An empty server nick falls back to the nick taken from UserBean or the
					// intent.
					if (TextUtils.isEmpty(info.nick))
						phone_ace_text_information_name_id.setText(nick);
					else
						phone_ace_text_information_name_id.setText(info.nick);

					Log.v(TAG, "-myself--------------info.nick-" + info.nick);

					// An empty job hides the job line, so no bare label is shown.
					if (TextUtils.isEmpty(info.job)) {
						tv_zhiwei.setVisibility(View.GONE);
					} else {
						tv_zhiwei.setVisibility(View.VISIBLE);
						tv_zhiwei.setText("职务:" + info.job);
					}
					Log.v(TAG, "职务:" + info.job);
					
					// 有新回帖时显示提示
					showTopicNewrlyTipc(result.topicnewrly);

				}

			}

		}).exec();
	}

	/**
	 * 显示头像
	 * 
	 * @param avatarurl
	 */
	private void showAvatar(int userid, String avatarurl) {

		// An empty URL for another user shows the default drawable and stops. For the own profile
		// it falls back to UserBean.userface and continues through the branches below.
		if (TextUtils.isEmpty(avatarurl)) {
			if (!ismyself) {// 不是我自己就走这里
				phone_ace_persnal_center_head_img_id.setImageResource(R.drawable.picture_default_large_img);
				return;
			}
			avatarurl = UserBean.userface;
		}

		if (avatarurl != null && avatarurl.indexOf("http://") == 0) { // 在线上
			if (!TextUtils.isEmpty(avatarurl)) {
				CIM.from(context).displayImage(context, phone_ace_persnal_center_head_img_id, avatarurl,
						R.drawable.picture_default_large_img, pool, 0, new CIM.ImageManageListener() {

							@Override
							public void onCompleted(Bitmap bitmap) {
								 // The bitmap is checked before rounding, because the callback may
								 // deliver null or a recycled bitmap.
								 if(bitmap!=null && !bitmap.isRecycled() ){
									 bitmap = ImageUtil.toRoundCorner(bitmap, 5);
										phone_ace_persnal_center_head_img_id.setImageBitmap(bitmap);
								 }
							}
						});
			}
		} else if (avatarurl != null) { // 不在线上
			// Width and height both use the head-size dimension, converted to pixels, so the
			// thumbnail is decoded square.
			int w = (int) getResources().getDimension(R.dimen.phone_ace_center_head_size);
			Bitmap cachedImage = UBitmap.getThumbnailBitmap(avatarurl, w, w);
			if (cachedImage != null && !cachedImage.isRecycled()) {
				cachedImage = ImageUtil.toRoundCorner(cachedImage, 5);
				phone_ace_persnal_center_head_img_id.setImageBitmap(cachedImage);
			}
		} else {// 默认图片
			phone_ace_persnal_center_head_img_id.setImageBitmap(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && data != null) {
			String title = data.getStringExtra("title");
			int pos = data.getIntExtra("pos", -1);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Resetting notices through DefaultAct happens only on the own profile.
		if (ismyself)
			DefaultAct.noticeMessage(0, 0);

		// The own fields are re-read from UserBean on each resume, so they follow its current
		// values rather than those copied in initData.
		if (ismyself) {
			userid = UserBean.userid;
			nick = UserBean.nick;
			avatar = UserBean.userface;
			phone_ace_text_use_id.setText(userid + "");
		}

		LoginHelper help = new LoginHelper(this);
		Log.v("my", "onResume  UserBean.userid:" + UserBean.userid + "   ===help:" + help.getUserid());

		phone_ace_text_use_id.setText(userid + "");

		// Both reads run again on every resume, so returning from UpdateUserinfoActivity shows
		// fresh data.
		readUserInfo();
		// 读签名是为了读头像
		readSignature();
		if (BaseApplication.useLoginOut) {
			BaseApplication.useLoginOut = false;
		}
		// The notice read runs off the main thread, and its result goes to the UI only through
		// handler. When the bean is null no message is sent, and the badges keep their state.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NoticeCenterOperate op = new NoticeCenterOperate(MyselfAct.this.getApplication());
				NoticecenterPageBean bean = op.GetNoteicInfo();
				if (bean != null) {
					Log.v(TAG, "Thread..getnum.      start    " + bean.rlycount + " | " + bean.msgcount);
					MsgNum msgnum = new MsgNum(bean.rlycount, bean.msgcount);
					handler.obtainMessage(100, msgnum).sendToTarget();
				}

			}
		}).start();

	}
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and may touch views. It does not check msg.what and treats every obj as a MsgNum.
	 */
	Handler handler  = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any failure, such as an obj that is not a MsgNum, is printed and leaves both badges
			// unchanged.
			try {

				MsgNum num = (MsgNum) msg.obj;

				Log.v(TAG,"Thread..getnum handler.      start ..............num   "+num.rlycount+"|"+num.msgcount);
				// A positive count shows its number, and zero or less hides the badge. For
				// example, rlycount 3 shows "3" while msgcount 0 hides id_message_tips.
				if(num.rlycount>0)
				{
					id_my_relymsg_flg.setText(num.rlycount+"");
					id_my_relymsg_flg.setVisibility(View.VISIBLE);
				}	else
				{
					id_my_relymsg_flg.setVisibility(View.GONE);
				}
				
				if(num.msgcount>0)
				{
					id_message_tips.setText(num.msgcount+"");
					id_message_tips.setVisibility(View.VISIBLE);
				}else
				{
					id_message_tips.setVisibility(View.GONE);
				}
			

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button runs the sign-in task, not sharing. It blocks with a progress dialog until
		// onOver hides it and hands the result to signAction.
		case R.id.include_bottom_btn_share_app:
			 Msg.showdialog(act, "正在签到...");
			 SignInTask task = new SignInTask(act);
			 // The task is keyed with the MD5 key from the login helper that initLogin returns.
			 task.setMd5Key(this.initLogin().getMd5Key());
			 task.setListener(new SignInTask.SignInTaskListener(){
			 @Override
			 public void onOver(final SignBean result) {
			 Msg.hideDialog();
				signAction(result);
			 }
			 }).exec();
			break;
		case R.id.phone_ace_layout_mine_id:
			Intent intent2 = new Intent(context, UpdateUserinfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.phone_ace_layout_my_fatie_id:
			// Opening the own posts list clears the new-reply marker that showTopicNewrlyTipc set.
			id_send_topic_relynum.setVisibility(View.GONE);
			// The list indices are 0 for posts, 1 for replies and 3 for favorites, all read by
			// MyListAct from the "index" extra.
			this.gotoTopicList(0);
			break;
		

		case R.id.phone_ace_layout_my_huitie_id:
			this.gotoTopicList(1);
			break;
		case R.id.phone_ace_layout_my_shoucang_id:
			this.gotoTopicList(3);
			break;
		case R.id.phone_ace_layout_my_xiaoxi_id:
			// On the own profile this clears the message badge and notices and opens the
			// conversation list. For another user it opens a direct message to that userid and
			// nick.
			if (ismyself) {
				id_message_tips.setVisibility(View.GONE);
				IndexAct.noticeMessage(0, 0);
				Intent intent = new Intent();
				intent.setClass(context, MessageConversationList.class);
				com.solrano.fleamarket.service.MessageService.cellNotification();
				startActivity(intent);
			} else {// 不是自己，则给该用户发私信
				com.solrano.msglib.SystemUtil.gotoMessageDetail(context, userid, nick, false);
			}
			
			break;
		case R.id.phone_ace_layout_my_rely_msg:
			Intent msgintent = new Intent();
			msgintent.setClass(context, RelyMsgListActivity.class);
			com.solrano.fleamarket.service.MessageService.cellNotification();
			startActivity(msgintent);
			break;
		
		case R.id.phone_ace_layout_set_up_id:
			// The setup row leads to SetupAct only on the own profile and acts as a back button
			// otherwise.
			if (ismyself) {
				Intent intent = new Intent(context, SetupAct.class);
				startActivity(intent);
			} else {
				goback();
			}

			break;
		case R.id.ace_set_up_btn_quit_id: // 退出
			loginout();
			break;
		case R.id.phone_ace_layout_play_game_id:
			// The game page URL carries the soft id, UserBean.lxt and the channel id as query
			// parameters.
			String uri = "http://g.market.example/gamepage/gamegg.aspx?sid=" + SystemUtil.getSid(this) + "&lxt=" + UserBean.lxt + "&qd="
					+ SystemUtil.getChannelid(this);
			SystemUtil.openWebSiteV2(context, uri);
			break;
		case R.id.phone_ace_layout_zhengbi_id:
			String uri2 = "http://g.market.example/gamepage/gamezb.aspx?sid=" + SystemUtil.getSid(this) + "&lxt=" + UserBean.lxt + "&qd="
					+ SystemUtil.getChannelid(this);
			SystemUtil.openWebSiteV2(context, uri2);
		default:
			break;
		}
	}

	private void signAction(final SignBean result) {
		// Three outcomes: a null result shows a generic message, a nonzero errortype shows the
		// server's msg, and zero offers a dialog that leads to the sign details.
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
					try {
						Intent intent = new Intent(context, SignDetailAct.class);
						Bundle bd = new Bundle();
						// The cast throws if result.list is not Serializable. The catch below
						// prints it, and the dialog is still dismissed after it.
						bd.putSerializable("signdetail", (Serializable) result.list);
						intent.putExtras(bd);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dialogMiss();
				}

				@Override
				public void onCancel() {
					dialog.dialogMiss();
				}
			});
		}
	}

	// 跳转到话题列表
	private void gotoTopicList(int index) {
		// MyListAct receives the tab index together with whose topics to list and whether they are
		// the viewer's own.
		Intent listIntent = new Intent(this, MyListAct.class);
		listIntent.putExtra("index", index);
		listIntent.putExtra("userid", userid);
		listIntent.putExtra("ismyself", ismyself);
		startActivity(listIntent);
	}

	public void showTopicNewrlyTipc(int topicnewrly) {
		// The null guard allows a call before initView has found the view.
		if (id_send_topic_relynum != null) {
			if (topicnewrly > 0) {
				id_send_topic_relynum.setVisibility(View.VISIBLE);

			} else
				id_send_topic_relynum.setVisibility(View.GONE);

		}

	}

	private void loginout() {
		final DialogBox dialogbox = new DialogBox(act, "亲,确定要退出吗?");
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick() {
			@Override
			public void onCancel() {
				dialogbox.dialogMiss();
			}

			@Override
			public void onOk() {
				// On confirm this sets the setup form flag to 2, moves the default tab to
				// TRADELIST, marks useLoginOut, finishes and quits. onResume later resets
				// useLoginOut to false.
				SetupAct.FORM_FLAG = 2;
				DefaultAct.setTabIndex(DefaultAct.TRADELIST);
				BaseApplication.useLoginOut = true;
				finish();
				SystemUtil.systemQuit(act, true);
				dialogbox.dialogMiss();
				BaseApplication.useLoginOut = true;
			}
		});
		
		
	}

	/** 取得分享信息 */
	 private void readShareApp() {

	 	// Sharing requires a login check of type 1 and otherwise only shows a message.
	 	if (!initLogin().isLogin(1)) {
	 		Msg.show(act,
	 				"很抱歉，您尚未登录，需登录后才分享下载");
	 	} else {
	 	DialogUtil.showmiddleLoadingDialog(act);
			int sid = SystemUtil.getSid(this);
			// A soft id of zero or less falls back to 10. For example, getSid returning 0 sets the
			// soft id "10" before the task runs.
			sid = sid <= 0 ? 10 : sid;
			BaseGlobal.setSoftId(sid + "");
	 		
	 		ShareAppTask task = new ShareAppTask(this);
	 		task.setListener(new ShareAppTask.ShareAppTaskListener() {
	 	
	 			@Override
	 			public void onOver(final String result) {
	 				// The loading dialog is hidden one second after the result arrives, whether or
	 				// not the result is usable.
	 				hideLoading(1000);
	 				// An empty result means nothing is shareable. Otherwise the returned text
	 				// becomes the share target URL.
	 				if (TextUtils.isEmpty(result)) {
						Msg.show(act,
								"很抱歉，暂时无资源分享");
					} else {
	 				 ShareBean bean = new ShareBean();
	 				try {
	 					bean.Style = 1;
						bean.targetUrl = result;
						bean.appName = getString(com.solrano.login.R.string.app_name);
						bean.title = getString(R.string.community_share_app_title);
						bean.text = getString(R.string.community_share_app_content);
						bean.imageUrl = "http://fcdn.market.example/img/gaoshou_logo_70_70.png";
						// The bundled drawable is decoded and turned into bytes for the share
						// bean, alongside the remote image URL.
						Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.guanyu);
						bean.bmp = SystemUtil.bmpToByteArray(bmp);
	 	
	 					ShareHelper.getInstance(act).AddShare(bean);
	 				} catch (Exception ex) {
	 					ex.printStackTrace();
	 				}
	 			 }
	 			}
	 		});
	 		task.exec();
	 			}
	 	}
	
	 	public void hideLoading(int delayMillions) {
			// The Handler binds to the calling thread's looper, so its callback dismisses the
			// loading dialog on that thread after delayMillions milliseconds.
			Handler mHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					DialogUtil.hideLoadingDialog();
					return false;
				}
			});
			mHandler.sendEmptyMessageDelayed(0, delayMillions);
		}

}
