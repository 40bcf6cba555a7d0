/*
 * Passes lottery-page messages, given as text or as a string resource id, on to Msg.show.
 */
package com.solrano.lexunlottery.view;

import android.content.Context;

/**
 * 抽奖页的提示，走 Msg 共用的 Toast
 */
public class ToastUtil {

	public static void showToast(Context context, String content) {
		Msg.show(context, content);
	}

	public static void showToast(Context context, int textId) {
		Msg.show(context, textId);
	}
}
