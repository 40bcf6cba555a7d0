/*
 * Shows the current user's private-message conversations as a list, with an empty-state view and a
 * banner when there is no network. onCreate builds the views in init_ui, then wires the adapter,
 * click handlers and a connectivity receiver in init_data; init_ui must run first because
 * init_data uses the list view. Each onResume reloads the user id from UserBean and starts a
 * getSessionList task. That task syncs contacts from the server when online, then reads them back
 * from the local database. The adapter shares mSessionData with this activity, so the task's
 * post-execute step refills that list in place and notifies the adapter.
 */
package com.solrano.msglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrano.common.user.UserBean;
import com.solrano.msglib.adapter.MessageSessionAdapter;
import com.solrano.msglib.ado.MsgAdo;
import com.solrano.msglib.bean.FriendMsgStatBean;
import com.solrano.msglib.db.DBMsgStat;

import java.util.ArrayList;
import java.util.List;

public class MessageConversationList extends MessageBaseAct {
	private View mNetWorkErrorView = null;
	private View mEmptyView = null;
	private View mBackView = null;
	private View mCreateNewMessage = null;
	private ListView mList = null;
	/**
	 * Overwritten with UserBean.userid by test() in onResume before refrsh runs, so the load
	 * started there uses the signed-in user's id.
	 */
	private int mCurrentUserId = 43151834;// 当前用户ID
	private List<FriendMsgStatBean> mSessionData = null;
	private MessageSessionAdapter mMessageSessionAdapter = null;
	private NetWorkChangeReceiver mNetWorkChangeReceiver = new NetWorkChangeReceiver();
	// 用于判断是否在前台
	private boolean isVisable;

	public MessageConversationList() {
		super();
	}

	public void test() {
		mCurrentUserId = UserBean.userid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_main);
		init_ui();
		// The two "ceshi" log lines bracket init_data with millisecond timestamps, so their
		// difference is its run time.
		Log.v("ceshi", "开始时间——" + System.currentTimeMillis());
		init_data();
		Log.v("ceshi", "结束时间——" + System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.message_back_id) {
			onBackPressed();
		} else if (viewId == R.id.message_create_message_id) // 新建私信
		{
			createNewMessage();

		} else if (viewId == R.id.message_no_network_view) {
			try {
				// Opens the system wireless settings screen; the catch keeps the activity alive if
				// no activity handles this intent.
				Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
				startActivity(wifiSettingsIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void createNewMessage() {
		SystemUtil.gotoMessageDetail(mContext, 0, "", true);
	}

	@Override
	public void init_ui() {
		mNetWorkErrorView = findViewById(R.id.message_no_network_view);
		mEmptyView = findViewById(R.id.message_empty_view_id);
		mBackView = findViewById(R.id.message_back_id);
		mCreateNewMessage = findViewById(R.id.message_create_message_id);
		mList = (ListView) findViewById(R.id.message_listView_id);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendMsgStatBean item = (FriendMsgStatBean) mMessageSessionAdapter.getItem(position);
				if (item != null) {
					DBMsgStat dbm = new DBMsgStat(mContext);
					// Records the read state locally for the current user and this sender before
					// navigating to the detail screen.
					dbm.msgRead(UserBean.userid, item.senderid);
					SystemUtil.gotoMessageDetail(mContext, item.senderid, item.sendername, false);
				}
			}
		});

	}

	@Override
	public void init_data() {
		// This same list instance goes to the adapter, and later updates mutate it in place, so
		// the adapter keeps seeing them.
		mSessionData = new ArrayList<FriendMsgStatBean>();
		mMessageSessionAdapter = new MessageSessionAdapter(mContext, mSessionData);
		mList.setAdapter(mMessageSessionAdapter);

		init_click_listen(mNetWorkErrorView);
		init_click_listen(mBackView);
		init_click_listen(mCreateNewMessage);

		IntentFilter mNewFilter = new IntentFilter();
		mNewFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, giving one registration per activity
		// instance.
		registerReceiver(mNetWorkChangeReceiver, mNewFilter);
		// Sets the banner once at start-up; after that only the receiver changes it.
		if (SystemUtil.isNetworkAvilable(mContext)) {
			mNetWorkErrorView.setVisibility(View.GONE);
		} else {
			mNetWorkErrorView.setVisibility(View.VISIBLE);
		}
	}

	public void updateView() {
		// A null or empty session list counts as 0, which shows mEmptyView and hides the list.
		int count = 0;
		if (mSessionData != null) {
			count = mSessionData.size();
		}
		if (count == 0) { // 显示空白页面
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.VISIBLE);
			}

			if (mList != null) {
				mList.setVisibility(View.GONE);
			}
		} else { // 显示列表页面
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}

			if (mList != null) {
				mList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNetWorkChangeReceiver != null) {
			unregisterReceiver(mNetWorkChangeReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisable = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisable = true;
		// test() must run before refrsh() so that the id check and the query both use the
		// signed-in user's id.
		test();
		refrsh();
	}

	public void refrsh() {
		// Loads only in the foreground and only for ids of at least 10000; for example, an id of
		// 9999 skips the load and leaves the list as it was.
		if (isVisable && mCurrentUserId >= 10000) {
			new getSessionList().execute(0);
		}
	}

	class NetWorkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { // 监听手机网络变化
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
					if (activeInfo == null) { // 当不可用的时候，显示网络错误视图
						if (mNetWorkErrorView != null) {
							mNetWorkErrorView.setVisibility(View.VISIBLE);
						}

					} else {
						// Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; if an
						// active network exists but neither is available, the banner keeps its
						// current state.
						NetworkInfo networkinfo1 = connectivityManager.getNetworkInfo(0);
						if (networkinfo1 != null && networkinfo1.isAvailable()) { // 如果移动网络可用
							if (mNetWorkErrorView != null) {
								mNetWorkErrorView.setVisibility(View.GONE);
							}
						} else {
							NetworkInfo networkinfo2 = connectivityManager.getNetworkInfo(1);
							if (networkinfo2 != null && networkinfo2.isAvailable()) { // 如果wifi可用

								if (mNetWorkErrorView != null) {
									mNetWorkErrorView.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		}
	}

	public class getSessionList extends AsyncTask<Integer, Integer, List<FriendMsgStatBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<FriendMsgStatBean> doInBackground(Integer... params) {
			// When offline, the server sync is skipped and the list comes from whatever the
			// database already holds.
			if (SystemUtil.isNetworkAvilable(mContext)) {
				MsgAdo msgAdo = new MsgAdo(mContext);
				msgAdo.getSenderList();
			}
			DBMsgStat dbm = new DBMsgStat(mContext);
			return dbm.getList(mCurrentUserId);
		}

		@Override
		protected void onPostExecute(List<FriendMsgStatBean> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the previous rows in place; updateView then chooses
			// between the list and the empty view from mSessionData's size.
			if (result != null && result.size() > 0) {
				mSessionData.clear();
				mSessionData.addAll(result);
				if (mMessageSessionAdapter != null) {
					mMessageSessionAdapter.notifyDataSetChanged();
				}
			}
			updateView();

		}

	}
}
