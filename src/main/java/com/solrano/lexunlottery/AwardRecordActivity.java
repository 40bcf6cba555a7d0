/*
 * Fetches the first page of award records for the activity_id passed in the intent and lists each
 * record's giftname over its remark. onCreate runs initView, which binds the adapter to records,
 * before initData, whose CommonTask stores the reply in bean during onTaskDo and copies it into
 * records in onTaskOver. isall, layoutId and itemLayoutId are read during onCreate, so a subclass
 * must set them before calling super.onCreate.
 */
package com.solrano.lexunlottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.clientaward.ado.RewardAdo;
import com.solrano.clientaward.bean.AwardBean;
import com.solrano.clientaward.jsonbean.AwardLogJsonBean;
import com.solrano.lexunlottery.task.CommonTask;
import com.solrano.lexunlottery.task.OnTaskListener;
import com.solrano.lexunlottery.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖名单：本活动所有人的中奖记录（第一页）
 */
public class AwardRecordActivity extends BaseActivity {
	/** 1 为全部记录，0 为当前用户的记录 */
	protected int isall = 1;
	protected int layoutId = R.layout.lottery_list_awards_all;
	protected int itemLayoutId = R.layout.lottery_list_award_item_all;
	final int PAGE_SIZE = 20;

	int activity_id = -1;
	ListView listView;
	List<AwardBean> records = new ArrayList<AwardBean>();
	ArrayAdapter<AwardBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs this layout in place, since it looks up the list by id.
		setContentView(layoutId);
		setScrollFinish();
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lottery_list_id_awards);
		// The adapter is backed by records itself, so refilling that list and calling
		// notifyDataSetChanged is enough to redraw it.
		adapter = new ArrayAdapter<AwardBean>(this, itemLayoutId, records) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(itemLayoutId, parent, false);
				}
				AwardBean item = getItem(position);
				((TextView) convertView.findViewById(R.id.lottery_item_text_id_content)).setText(item.giftname);
				((TextView) convertView.findViewById(R.id.lottery_item_text_id_time)).setText(item.remark);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// A missing extra gives -1, which is sent to the server unchanged.
		activity_id = getIntent().getIntExtra("activity_id", -1);
		new CommonTask().setListener(new OnTaskListener() {
			AwardLogJsonBean bean;

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskDo() {
				// Page 1 of at most PAGE_SIZE (20) records; isall 1 asks for everyone's records, 0
				// for the current user's.
				bean = RewardAdo.getAwardLog(activity_id, 1, PAGE_SIZE, isall);
			}

			@Override
			public void onTaskOver(Object val) {
				// A failed or empty reply leaves records untouched, so the list keeps whatever it
				// showed before.
				if (bean != null && bean.result == 1 && bean.list != null) {
					records.clear();
					records.addAll(bean.list);
					adapter.notifyDataSetChanged();
				}
				// Nothing to show: the server's message if it sent one, else the no-record tip.
				if (records.isEmpty()) {
					if (bean != null && bean.result != 1 && !TextUtils.isEmpty(bean.msg)) {
						ToastUtil.showToast(mContext, bean.msg);
					} else {
						ToastUtil.showToast(mContext, R.string.lottery_text_record_tips);
					}
				}
			}
		}).execute();
	}

	@Override
	public void initEvent() {
		findViewById(R.id.lottery_head_id_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
