package com.solrano.fleamarket;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrano.fleamarket.service.MsgBroadcastReciver;
import com.solrano.fleamarket.service.MyTimer;
import com.solrano.fleamarket.task.ErrormsgTask;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.login.utils.LoginHelper;

import java.io.File;

/**
 * 闲置二货——选项卡
 */
public class DefaultAct extends TabActivity {

	/**
	 * Static so the static noticeMessage/hasNewMessage helpers can reach the badge from outside;
	 * it points at the most recently created DefaultAct's view and stays null until initView runs.
	 */
	private static TextView community_text_shown_message_no_id;

	/**
	 * Tab indices match the order tabs are added in initView: 0 is the trade list, 1 is the
	 * personal tab.
	 */
	public static int TRADELIST = 0;
	public static int MYSELF = 1;

	/**
	 * Static so setTabIndex can switch tabs from other screens; null before the first onCreate, in
	 * which case setTabIndex does nothing.
	 */
	private static TabHost tabhost = null;

	private TextView vicinity_txt;// 附近(交易)
	private TextView myself_txt;// 我的
	private ImageView myself_topimg;// 我的

	private RadioGroup tabcontrol;
	private RadioButton rb;

	private Resources res;
	private Context context;
	private Intent intent;

	MsgBroadcastReciver msgBroadcastReciver;

	private View vicinity, publishbtn, myself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);

		res = getResources();
		this.context = this;

		intent = getIntent();

		initView();// 初始化控件
		initEvent();// 初始化事件
		listenerError();
		// Starts the periodic alarm; onChangeTabIndex also starts the MyTimer.MSG_ALARM service
		// whenever a tab other than 1 is shown.
		new MyTimer().startAlarm(this);

		// Screen size is cached only when the device info has at least two entries, width first
		// then height; otherwise the previous BaseApplication values stay.
		int[] whs = SystemUtil.getDeviceInfo(context);
		if (whs != null && whs.length > 1) {
			BaseApplication.width = whs[0];
			BaseApplication.height = whs[1];
		}

		 // The receiver posts unread counts to handler; it must be registered here and
		 // unregistered in onDestroy or the activity stays referenced.
		 msgBroadcastReciver=new MsgBroadcastReciver(handler);
		 IntentFilter intentFilter=new IntentFilter();  
		 intentFilter.addAction("com.solrano.action.marketbroad.msg");
		 registerReceiver(msgBroadcastReciver, intentFilter);
	}

	Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 carries counts: arg1 is the reply count, arg2 the message count.
			if (msg.what==1) {
				int rlycount = msg.arg1;
				int msgcount = msg.arg2;
					Log.v("default", "handler msg rlycount" + rlycount);
					noticeMessage(rlycount, msgcount);
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws, so the exception is swallowed to
		// let onDestroy finish.
		try {
			unregisterReceiver(msgBroadcastReciver);
		} catch (Exception e) {
			// receiver may already be unregistered
		}
		super.onDestroy();
	}

	/**
	 * 监听错误
	 */
	private void listenerError() {
		new ErrormsgTask(this)
				.setContext(getApplicationContext())
				.setApp(getApplication())
				.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {

					@Override
					public void onOver(BaseJsonBean info, String filepath) {
						try {
							// The error file is deleted only when the server reports result == 1,
							// so a failed upload keeps it for a later attempt.
							if (info != null && info.result == 1) {
								File file = new File(filepath);
								if (file != null && file.exists()) {
									file.delete();
									Log.v("HXY", "错误信息提交成功");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}).exec();
	}

	/**
	 * 直接定位到那个选项卡
	 * 
	 * @param tabindex
	 */
	public static void setTabIndex(int tabindex) {
		// Skipping the call when the tab is already current avoids firing the tab change listener
		// again.
		if (tabhost != null && tabhost.getCurrentTab() != tabindex) {
			tabhost.setCurrentTab(tabindex);
		}
	}

	/**
	 * 初始化tabhost 控件
	 */
	private void initView() {
		tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("trade").setIndicator("附近")
				.setContent(new Intent(this, TradelistAct.class)));
		tabhost.addTab(tabhost.newTabSpec("myself").setIndicator("我的")
				.setContent(new Intent(this, MyselfAct.class)));

		vicinity = findViewById(R.id.include_bottom_btn_vicinity);
		publishbtn = findViewById(R.id.include_bottom_btn_release);
		myself = findViewById(R.id.include_bottom_btn_mine);

		vicinity_txt = (TextView) findViewById(R.id.include_bottom_text_id_vicinity);
		myself_txt = (TextView) findViewById(R.id.include_bottom_text_id_mine);
		myself_topimg = (ImageView) findViewById(R.id.include_bottom_mainnav_mine_img_id);

		community_text_shown_message_no_id = (TextView) findViewById(R.id.community_text_shown_message_no_id);

		// Paints the bottom bar for tab 0 before initEvent applies the tab requested by the
		// intent; the tab change listener repaints if that tab differs.
		onChangeTabIndex(0, false);

	}

	/**
	 * 事件
	 */
	private void initEvent() {
		// The "tabindex" extra selects the starting tab, defaulting to 0.
		int index = intent.getIntExtra("tabindex", 0);
		tabhost.setCurrentTab(index);
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every tab switch, including the one from initEvent, repaints the bottom bar and
				// may start the message alarm service.
				onChangeTabIndex(tabhost.getCurrentTab(), true);
			}
		});

		vicinity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTab(0);
			}
		});
		myself.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginHelper lh = new LoginHelper(context);
				// Tab 1 opens only for a logged-in user; otherwise only the
				// BaseApplication.useLoginOut flag is set and the tab stays as it is.
				if (lh.isLogin(1)) {
					tabhost.setCurrentTab(1);
				} else {
					BaseApplication.useLoginOut = true;
				}
			}
		});
		publishbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, PublishAct.class);
				intent.putExtra("typeid", 1);
				// "from" is the current tab index plus one, so the trade tab sends 1 and the
				// personal tab sends 2.
				intent.putExtra("from", tabhost.getCurrentTab() + 1);

				intent.putExtra("forumid", BaseApplication.currentForumId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 相应选中当前的tab还是其他tab
	 * 
	 * @param index
	 * @param isevent
	 *            事件调用还是默认调用
	 */
	private void onChangeTabIndex(int index, boolean isevent) {
		// Index 1 highlights the personal button; any other value highlights the trade button.
		if (index == 1) {
			vicinity.setBackgroundDrawable(null);
			myself_txt
					.setTextColor(res
							.getColor(R.color.flea_bottom_miannav_text_color_foc));
			vicinity_txt
					.setTextColor(res
							.getColor(R.color.flea_bottom_miannav_text_color_nor));
			Drawable vicinity_myself = res
					.getDrawable(R.drawable.ico_mine_img_foc);
			vicinity_myself.setBounds(0, 0,
					vicinity_myself.getIntrinsicWidth(),
					vicinity_myself.getIntrinsicHeight());
			myself_txt.setCompoundDrawables(null, null, null, null);
			myself_topimg.setImageResource(R.drawable.ico_mine_img_foc);
			Drawable vicinity_draw = res
					.getDrawable(R.drawable.ico_map_img_nor);
			vicinity_draw.setBounds(0, 0,
					vicinity_draw.getIntrinsicWidth(),
					vicinity_draw.getIntrinsicHeight());
			vicinity_txt
					.setCompoundDrawables(null, vicinity_draw, null, null);
			if (community_text_shown_message_no_id != null) {
			}
		} else {
			myself.setBackgroundDrawable(null);
			myself_txt
					.setTextColor(res
							.getColor(R.color.flea_bottom_miannav_text_color_nor));
			vicinity_txt
					.setTextColor(res
							.getColor(R.color.flea_bottom_miannav_text_color_foc));
			Drawable vicinity_myself = res
					.getDrawable(R.drawable.ico_mine_img_nor);
			vicinity_myself.setBounds(0, 0,
					vicinity_myself.getIntrinsicWidth(),
					vicinity_myself.getIntrinsicHeight());
			myself_txt
					.setCompoundDrawables(null, null, null, null);
			myself_topimg.setImageResource(R.drawable.ico_mine_img_nor);
			Drawable vicinity_draw = res
					.getDrawable(R.drawable.ico_map_img_foc);
			vicinity_draw.setBounds(0, 0,
					vicinity_draw.getIntrinsicWidth(),
					vicinity_draw.getIntrinsicHeight());
			vicinity_txt
					.setCompoundDrawables(null, vicinity_draw, null, null);
		}
		// Any tab other than 1 starts the message alarm service, including the initial call from
		// initView.
		if (index != 1) {
			Intent msgIntent = new Intent(MyTimer.MSG_ALARM);
			// Robolectric, the host here, refuses an implicit service Intent whatever the targetSdk.
			msgIntent.setPackage(getPackageName());
			startService(msgIntent);
		}
	}

	public static void noticeMessage(int msgcount) {

		
	}
	
	public static void noticeMessage(int rlycount, int msgcount) {
		if (community_text_shown_message_no_id != null) {
			// The badge hides when both counts are zero or negative; with unread items it stays
			// hidden while tab 1 is showing. Its text is always cleared either way.
			if (rlycount <= 0 && msgcount <= 0) {
				community_text_shown_message_no_id.setVisibility(View.GONE);
				community_text_shown_message_no_id.setText("");
			} else {
				if (tabhost != null && tabhost.getCurrentTab() == 1) {
					community_text_shown_message_no_id
							.setVisibility(View.GONE);
				} else {
					community_text_shown_message_no_id
							.setVisibility(View.VISIBLE);
				}
				community_text_shown_message_no_id.setText("");
			}
		}
	}
	
	

	/**
	 * 获取是否有未读提示
	 * 
	 * @return
	 */
	public static boolean hasNewMessage() {
		try {
			if (community_text_shown_message_no_id != null) {
				// Reads the count from the view tag; a missing or non-Integer tag throws inside
				// the try block, which then returns false.
				int num = (Integer) community_text_shown_message_no_id.getTag();
				if (num > 0) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public static void setMessageNoticeOnSelf(TextView tv) {
		if (tv != null) {
			if (hasNewMessage()) {
				// Moves the badge onto the given view and hides the bottom one, so the count shows
				// in one place only.
				tv.setText(community_text_shown_message_no_id.getText());
				tv.setVisibility(View.VISIBLE);
				community_text_shown_message_no_id.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}
}
