/*
 * Same list as its parent, but the fields set before super.onCreate switch it to the current
 * user's records and to other layouts.
 */
package com.solrano.lexunlottery;

import android.os.Bundle;

/**
 * 我的抽奖记录：与中奖名单同样的列表，只取当前用户的记录
 */
public class LotteryRecordActivity extends AwardRecordActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isall = 0;
		layoutId = R.layout.lottery_list_awards;
		itemLayoutId = R.layout.lottery_list_award_item;
		super.onCreate(savedInstanceState);
	}
}
