/*
 * Relays send-result broadcasts to the Handler given at construction, turning intent extras into
 * one Message.
 */
package com.solrano.fleamarket.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solrano.sendtopic.util.LogUtil;

public class SendResultBroadcastReciver extends BroadcastReceiver {
	public static final String action_name = "com.solrano.action.broad.result";
	public static final String TAG = "SendResultBroadcastReciver";
	public Handler handler;

	public SendResultBroadcastReciver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收到广播......" + intent.getAction());
		LogUtil.writeLog("SendResultBroadcastReciver"
				+ "  接收到广播" + intent.getIntExtra("what", -1));
		// With no handler, the broadcast is only logged.
		if(handler!=null){
			Message msg = new Message();
			// Extras that are missing default to -1, and msg.obj is null when no "msg" extra was
			// put.
			msg.what = intent.getIntExtra("what", -1);
			msg.arg1 = intent.getIntExtra("id", -1);
			msg.arg2 = intent.getIntExtra("topic_id", -1);
			msg.obj = intent.getStringExtra("msg");
			handler.sendMessage(msg);
			System.out.println("handler接收到广播......     " +
					" what:"+msg.what);
		}
	}
}
