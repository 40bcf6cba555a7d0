/*
 * Receives the new-message broadcast sent by MessageService and forwards its reply and message
 * counts to the handler given at construction, as message 1 with the counts in arg1 and arg2.
 */
package com.solrano.fleamarket.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solrano.sendtopic.util.LogUtil;

/**
 * 客户端消息通知广播接收
 * 
 */
public class MsgBroadcastReciver extends BroadcastReceiver {

	public final static String TAG = "MsgBroadcastReciver";
	public final static String action_name = "com.solrano.action.marketbroad.msg";

	public Handler handler;
	public static final int msg_what=1;

	public MsgBroadcastReciver(Handler handler) {
		
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收到广播......"+intent.getAction());
		LogUtil.writeLog("MsgBroadcastReciver" + "  接收到广播"+intent.getIntExtra("what", -1));
		if (handler != null) {
			Message msg=new Message();
			msg.what=msg_what;
			// A missing extra arrives as -1, which keeps it apart from a real count of 0.
			msg.arg1=intent.getIntExtra("rlycount", -1);
			msg.arg2=intent.getIntExtra("msgcount", -1);
			handler.sendMessage(msg);
			System.out.println("handler接收到广播......      what:"+msg.what);
		}
	}

}
