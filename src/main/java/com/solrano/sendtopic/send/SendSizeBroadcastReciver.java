/*
 * Adds nothing of its own; the handler goes straight to the parent receiver's constructor.
 */
package com.solrano.sendtopic.send;

import android.os.Handler;

/**
 * 列表界面引用的发帖数目广播接收器; 与 com.solrano.fleamarket.send.SendSizeBroadcastReciver 是同一个接收器
 */
public class SendSizeBroadcastReciver extends
		com.solrano.fleamarket.send.SendSizeBroadcastReciver {

	public SendSizeBroadcastReciver(Handler handler) {
		super(handler);
	}
}
