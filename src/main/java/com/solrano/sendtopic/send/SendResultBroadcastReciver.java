/*
 * Forwards result broadcasts to the Handler given at construction, copying the extras into Message
 * what, arg1, arg2 and obj. Any missing int extra becomes -1.
 */
package com.solrano.sendtopic.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solrano.sendtopic.util.LogUtil;

/**
 * 该类用来 接收 发送成功，失败 、 点击 态勾勾 视图 ,异常
 * 广播
 *
 */
public class SendResultBroadcastReciver extends BroadcastReceiver{
	public static final String TAG = "SendResultBroadcastReciver";
	public static final String action_name = "com.solrano.action.broad.result";
	public Handler handler;
	public SendResultBroadcastReciver(Handler h) {
		super();
		this.handler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收到广播......"+intent.getAction());
		LogUtil.writeLog(TAG+"  接收到广播"+intent.getIntExtra("what", -1));
		// With a null handler the broadcast is only logged.
		if(handler !=null){
			Message msg = new Message();
			msg.what = intent.getIntExtra("what", -1);
			msg.arg1 = intent.getIntExtra("id", -1);
			msg.arg2 = intent.getIntExtra("topic_id", -1);
			msg.obj = intent.getStringExtra("msg");
			handler.sendMessage(msg);
			System.out.println("handler接收到广播......      what:"+msg.what );
			
		}
	}
	

}
