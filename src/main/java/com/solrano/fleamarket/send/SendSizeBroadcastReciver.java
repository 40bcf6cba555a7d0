/*
 * Passes the count of unsent articles, and optionally a send result, to the Handler given at
 * construction. Each broadcast becomes one Message with what set to 100.
 */
package com.solrano.fleamarket.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 接收未发送帖子数目的广播接受器
 */
public class SendSizeBroadcastReciver extends BroadcastReceiver {
	public static final String action_name = "com.solrano.action.broad.sendsize.yy";
	public static final String TAG = "SendSizeBroadcastReciver";
	public Handler handler;
	public static final int what = 100;

	public SendSizeBroadcastReciver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "接收到广播......" + intent.getAction());
		if(intent.getAction().equals(SendSizeBroadcastReciver.action_name)){
			if(handler!=null){
				Message msg = new Message();
				msg.what = what;
				// A missing "size" extra becomes 0, and it is boxed as an Integer in msg.obj.
				msg.obj = intent.getIntExtra("size", 0);
				int issucess = intent.getIntExtra("isSendSucess", -1);
				// Only values of 0 or more are copied. SendService's -1 leaves arg1 at 0, so
				// SEND_SUCCESS (2) and SEND_FAIL (3) can be told apart from a plain size update.
				if(issucess >=0){
					msg.arg1 = issucess;
				}
				handler.sendMessage(msg);
				System.out.println("handler接收到广播......     " +
						" what:"+msg.what+"  size:"+(Integer)msg.obj);
			}
		}
	}
}
