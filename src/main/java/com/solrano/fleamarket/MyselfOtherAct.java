/*
 * Shows a user profile page, either for the signed-in user or for another user, chosen by
 * comparing the "userid" extra with UserBean.userid. onCreate runs initLogin, initView, initEvent
 * and initData in that order. initView binds the views and creates the shared three-thread pool,
 * initEvent attaches listeners that read the loaded fields, and initData reads the extras and
 * starts the signature and user-info tasks. Their callbacks fill the name, score and rank fields
 * and choose the avatar through showAvatar, which loads remote images on the pool. The ismyself
 * flag decides the avatar fallback, the zone address, the list screen's arguments and whether
 * onResume redraws the avatar.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.fleamarket.bean.SignBean;
import com.solrano.fleamarket.task.ReadSignatureTask;
import com.solrano.fleamarket.task.ReadUserInfoTask;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 功能：个人中心-他/她的
 */
public class MyselfOtherAct extends BaseActivity implements View.OnClickListener {

	LinearLayout phone_ace_layout_my_kongjian_id;
	LinearLayout phone_ace_layout_my_fatie_id;
	LinearLayout phone_ace_layout_my_huitie_id;
	Button phone_ace_btn_get_message_id;
	private ImageView phone_ace_persnal_center_head_img_id;
	private TextView phone_ace_text_information_name_id;
	private TextView phone_ace_text_use_id;
	TextView phone_ace_keyongfen_id, phone_ace_duanwei_id, phone_ace_zhiwu_id, phone_ace_jiang_id;
	/**
	 * This is the profile being shown. If getIntent returns null, it stays 0 and ismyself stays
	 * true.
	 */
	private int userid = 0;
	/**
	 * This is the nick from the intent. readUserInfo fills it only when it is empty, and it is
	 * passed to the message screen.
	 */
	private String nick = "";
	/**
	 * This is the avatar extra. onResume compares it with the login helper's face to decide
	 * whether to redraw the own avatar.
	 */
	private String avatar = "";
	private boolean ismyself = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_ace_new_other_center);
		initLogin();
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		phone_ace_layout_my_kongjian_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_kongjian_id);
		phone_ace_layout_my_fatie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_fatie_id);
		phone_ace_layout_my_huitie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_huitie_id);
		phone_ace_layout_my_fatie_id.setOnClickListener(this);
		phone_ace_layout_my_huitie_id.setOnClickListener(this);
		phone_ace_persnal_center_head_img_id = (ImageView) findViewById(R.id.phone_ace_pic_id);
		phone_ace_text_information_name_id = (TextView) findViewById(R.id.phone_ace_name_id);
		phone_ace_text_use_id = (TextView) findViewById(R.id.phone_ace_id_id);
		phone_ace_keyongfen_id = (TextView) findViewById(R.id.phone_ace_keyongfen_id);
		phone_ace_duanwei_id = (TextView) findViewById(R.id.phone_ace_duanwei_id);
		phone_ace_zhiwu_id = (TextView) findViewById(R.id.phone_ace_zhiwu_id);
		phone_ace_jiang_id = (TextView) findViewById(R.id.phone_ace_jiang_id);
		phone_ace_btn_get_message_id = (Button) findViewById(R.id.phone_ace_btn_get_message_id);
		phone_ace_btn_get_message_id.setOnClickListener(this);

		// The pool is created here so that it exists before initData starts the tasks whose
		// callbacks pass it to showAvatar.
		initPool(3);
	}

	protected ExecutorService pool;

	protected void initPool(int num) {
		// Sets a fixed size of num threads with an unbounded queue and a keep-alive of 0 ms.
		pool = new ThreadPoolExecutor(num, num, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	@Override
	protected void onDestroy() {
		SystemUtil.stopThreadPool(pool);
		super.onDestroy();
	}

	/**
	 * 切换账户返回到二手市场
	 */
	private void changeUserLogin() {
		// onResume reads this flag, reloads user info once when it is true, and then clears it.
		BaseApplication.useLoginOut = true;

		// A background thread waits one second, then on the UI thread switches DefaultAct to the
		// TRADELIST tab and calls noticeMessage(0). systemQuit runs right after start without
		// waiting for that thread.
		new Thread(new Runnable() {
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

	@Override
	protected void initEvent() {
		super.initEvent();
		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				// Retrying from the error layout reruns both reads for the current userid.
				readSignature();
				readUserInfo();
			}
		});

		phone_ace_layout_my_kongjian_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String visiturl;
				// The own zone address carries UserBean.lxt, while another user's address carries
				// friuserid set to userid.
				if (ismyself) {
					visiturl = "http://zone.market-site.example/zone/index.aspx?vs=1&lxt=" + UserBean.lxt;
				} else {
					visiturl = "http://zone.market-site.example/zone/showmyzone.aspx?vs=1&friuserid=" + userid;
				}
				SystemUtil.openWebSiteV2(context, visiturl);
			}
		});
	}

	/**
	 * 签到
	 */
	private void signAction(final SignBean result) {
		// A null result shows a generic message and a nonzero errortype shows the server message.
		// Only errortype 0 opens the dialog.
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
					// The cast throws ClassCastException at runtime if list is not Serializable.
					// The list is passed under the key "signdetail".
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

	@Override
	protected void initData() {
		super.initData();
		setHeadtitle("他/她的");

		Intent intent = getIntent();
		if (intent != null) {
			// The default makes a missing extra mean the signed-in user. For example, extra 42
			// with UserBean.userid 42 gives ismyself true.
			userid = intent.getIntExtra("userid", UserBean.userid);
			ismyself = (userid == UserBean.userid);
			nick = intent.getStringExtra("nick");
			avatar = intent.getStringExtra("avatar");
			backkeyExit = false;
			phone_ace_text_information_name_id.setText(nick);
			phone_ace_text_use_id.setText(userid + "");
		}
		// 获取个性签名
		readSignature();
		// 用户信息
		readUserInfo();
	}

	/**
	 * 获取个性签名
	 */
	private void readSignature() {

		ReadSignatureTask readsign = new ReadSignatureTask(act);

		readsign.setUserid(userid);

		readsign.setListener(new ReadSignatureTask.ReadSignatureListener() {

			@Override
			public void onOver(UserInfoJsonBean result) {

				if (result != null && result.info != null) {

					// The stone is copied only when memo is non-empty. An empty memo skips the
					// copy, but the avatar is still shown.
					if (!TextUtils.isEmpty(result.info.memo)) {

						// The own stone value is copied only while the stored value is zero or
						// negative, so an existing positive value is kept.
						if (ismyself && LoginHelper.UserStone <= 0) {
							LoginHelper.UserStone = result.info.stone;
						}
					}
					// The own profile passes null, so showAvatar falls back to UserBean.userface.
					// Another user's profile uses the returned userface, and an empty one gives
					// the placeholder.
					showAvatar(userid, (ismyself ? null : result.info.userface));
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

				if (result != null && result.info != null) {
					// A nick from the intent takes priority, and the server nick only fills an
					// empty one.
					if (TextUtils.isEmpty(nick)) {
						nick = result.info.nick;
						phone_ace_text_information_name_id.setText(nick);
					}
					phone_ace_keyongfen_id.setText("" + result.info.validcent);
					phone_ace_duanwei_id.setText("" + result.info.rank);
					phone_ace_keyongfen_id.setVisibility(View.VISIBLE);
					phone_ace_duanwei_id.setVisibility(View.VISIBLE);

				} else {
					// When the result or its info is null, the score, rank and jiang fields are
					// hidden.
					phone_ace_keyongfen_id.setVisibility(View.GONE);
					phone_ace_duanwei_id.setVisibility(View.GONE);
					phone_ace_jiang_id.setVisibility(View.GONE);
				}

			}
		}).exec();
	}

	/**
	 * 显示用户头像
	 */
	private void showAvatar(int userid, String avatarurl) {
		// For an empty url, another user's profile gets the placeholder drawable and returns,
		// while the own profile retries with UserBean.userface.
		if (TextUtils.isEmpty(avatarurl)) {
			if (!ismyself) {
				phone_ace_persnal_center_head_img_id.setImageResource(R.drawable.img_hover1);
				return;
			}
			avatarurl = UserBean.userface;
		}
		if (avatarurl != null && avatarurl.indexOf("http://") == 0) {
			if (!TextUtils.isEmpty(avatarurl)) {
				CIM.from(context).displayImage(context, phone_ace_persnal_center_head_img_id, avatarurl, R.drawable.img_hover1, pool, 0, new CIM.ImageManageListener() {

					@Override
					public void onCompleted(Bitmap bitmap) {
						if (bitmap != null) {
							bitmap = ImageUtil.toRoundCorner(bitmap, 5);
							phone_ace_persnal_center_head_img_id.setImageBitmap(bitmap);
						}
					}
				});
			}
		} else if (avatarurl != null) {
			// Any other non-null value is read as a local path and decoded as a square thumbnail
			// of the head-size dimension. If decoding returns null, the view is left unchanged.
			int w = (int) getResources().getDimension(R.dimen.phone_ace_center_head_size);
			Bitmap cachedImage = UBitmap.getThumbnailBitmap(avatarurl, w, w);
			if (cachedImage != null) {
				cachedImage = ImageUtil.toRoundCorner(cachedImage, 5);
				phone_ace_persnal_center_head_img_id.setImageBitmap(cachedImage);
			}
		} else {
			// This branch is reached only when avatarurl is null, for example on the own profile
			// while UserBean.userface is null. It clears the image.
			phone_ace_persnal_center_head_img_id.setImageBitmap(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101) {

			if (data != null) {
				data.getStringExtra("title");

				data.getIntExtra("pos", -1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The face is fetched from a fresh initLogin result each time the page resumes.
		LoginHelper loginhelper = initLogin();
		String tmpavatar = loginhelper.getUserFace();
		if (ismyself) {
			// Only the own profile redraws, and only when the face differs from the intent avatar.
			// TextUtils.equals treats two nulls as equal.
			if (!TextUtils.equals(avatar, tmpavatar)) {
				UserBean.userface = loginhelper.getUserFace();
				showAvatar(userid, UserBean.userface);
			}
		}
		Log.v("my", "onResume");
		// changeUserLogin sets this flag. User info is reloaded once and the flag is then cleared.
		if (BaseApplication.useLoginOut) {
			readUserInfo();
			BaseApplication.useLoginOut = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_ace_layout_my_fatie_id:
			// Index 0 and 1 are passed to MyListAct together with userid and ismyself.
			gotoTopicList(0);
			break;
		case R.id.phone_ace_layout_my_huitie_id:
			gotoTopicList(1);
			break;
		case R.id.phone_ace_btn_get_message_id:
			// The nick may still be null here if neither the extra nor readUserInfo supplied one.
			com.solrano.msglib.SystemUtil.gotoMessageDetail(context, userid, nick, false);
			break;
		default:
			break;
		}
	}

	private void gotoTopicList(int index) {

		Intent listIntent = new Intent(this, MyListAct.class);

		listIntent.putExtra("index", index);
		listIntent.putExtra("userid", userid);
		listIntent.putExtra("ismyself", ismyself);
		startActivity(listIntent);

	}

}
