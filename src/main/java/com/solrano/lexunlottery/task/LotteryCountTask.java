package com.solrano.lexunlottery.task;

import com.solrano.clientaward.ado.RewardAdo;

/**
 * 增加抽奖机会：登录、发帖、回帖后各记一次
 */
public class LotteryCountTask {

	/**
	 * Sends the record on a background thread and returns at once; the result is only logged.
	 * 
	 * @param sid    软件id
	 * @param typeid 1 登录，2 发帖，3 回帖
	 * @param remark 备注（用户id或帖子id）
	 */
	public static void addLotteryCount(final int sid, final int typeid, final String remark) {
		// A new thread for every call; a failure is printed and never retried.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					RewardAdo.incrUserAwardLog(sid, typeid, getTypeName(typeid), remark);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String getTypeName(int typeid) {
		switch (typeid) {
		case 1:
			return "登录";
		case 2:
			return "发帖";
		case 3:
			return "回帖";
		default:
			// An unknown typeid is sent with an empty type name.
			return "";
		}
	}
}
