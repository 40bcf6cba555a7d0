/*
 * Background service that, on each start, queries the notice center on a new thread for counts of
 * new messages and reply notices. When either count is positive and the message-notice setting
 * allows it, the service shows one auto-cancelling notification that opens MyselfAct. It then
 * broadcasts the counts under the action MsgBroadcastReciver listens for. The notification manager
 * is static, so cellNotification can clear notifications from outside once a check has run.
 */
package com.solrano.fleamarket.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.solrano.fleamarket.MyselfAct;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;

/**
 * 一个后台查询的service，主要判断客户端有没有新消息，
 * 												得到数据后如果有消息，则把消息发送出去
 */
public class MessageService extends Service{

	String TAG="MessageService";
	/**
	 * A single fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	int notify_ID=10;
	
	private Intent intent = null;
	private PendingIntent pIntent = null;

	private static NotificationManager notifyManager = null;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
    public void onCreate() { 
         super.onCreate(); 
         Log.v(TAG, "onCreate..."); 
    } 
	
	@Override 
    public int onStartCommand(Intent intent, int flags, int startId) { 
         Log.v(TAG, "onStartCommand...          ");
         // Each start spawns its own thread, which keeps the network query off the main thread.
         new Thread(new MessageThread()).start();
         return super.onStartCommand(intent, flags, startId); 
    }
	
	@Override 
    public void onDestroy() { 
         super.onDestroy(); 
    } 	
	
	/**
	 * Does nothing until a check has created the manager; after that it clears every notification
	 * this app has posted.
	 */
	public static void cellNotification(){
		if(notifyManager != null){
			notifyManager.cancelAll();
		}
	}
	
	/**
	 * Built once per service instance and reused, so between checks only the text of its
	 * RemoteViews changes.
	 */
	NotificationInfo info;
	class NotificationInfo {
		Notification notification;
		RemoteViews view = null;
		String url;
		int notify_id;
	}
	
	/**
	 * Any exception is only printed, so the returned info may lack its notification or view.
	 */
	private NotificationInfo initNotify(String title) {
		NotificationInfo info = new NotificationInfo();
		try {
			
			Log.v(TAG, "初始化view。。。。。。。。1203。。" + title);
			info.notification = new Notification();
			info.notification.icon = R.drawable.guanyu;
			if(!TextUtils.isEmpty(title)){
				info.notification.tickerText = title;
			}
			info.view = new RemoteViews(getPackageName(),
					R.layout.down_downing_item_notify);
			info.notify_id = notify_ID;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	public class MessageThread implements Runnable {

		@Override
		public void run() {
			
			Log.v(TAG, "MessageThread...      start    ");
			
			NoticeCenterOperate op=new NoticeCenterOperate(getApplication());
			NoticecenterPageBean bean=op.GetNoteicInfo();
			if(bean!=null){
				
				// The intent is created once per service instance and the manager is kept in a
				// static field, so later checks reuse the same PendingIntent.
				if (notifyManager == null || pIntent == null) {
					intent = new Intent(MessageService.this, MyselfAct.class);
					pIntent = PendingIntent.getActivity(MessageService.this,
							0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
					notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				}
				if (info == null) {
					info = initNotify(getString(com.solrano.login.R.string.app_name));
				}
				// Example: msgcount 2 and rlycount 3 give "2条新消息,3条新回帖通知", and the click hint is
				// appended; if both counts are 0, msg stays empty and no notification is shown.
				String msg = "";
				if (bean.msgcount > 0) {
					msg = msg + bean.msgcount + "条新消息";
				}
				if (bean.rlycount > 0) {
					msg = msg + (TextUtils.isEmpty(msg) ? "" : ",") + bean.rlycount + "条新回帖通知";
				}
				if(!TextUtils.isEmpty(msg) && SetUp.getMessageNotice(MessageService.this)){
					msg = msg+ "  点击查看";
					info.view.setTextViewText(R.id.down_size, msg);
					info.notification.flags = Notification.FLAG_AUTO_CANCEL;
					info.notification.contentIntent = pIntent;
					info.notification.contentView = info.view;
					notifyManager.notify(info.notify_id,info.notification);	
				}
				//发送广播
				sendBroadcast(MessageService.this, bean.rlycount, bean.msgcount);
			}
			
			
		}
	}
	
	public void sendBroadcast(Context context, int rlycount, int msgcount) {
		Log.w(TAG, "发送广播=====");
		// Nothing is sent when both counts are 0, so listeners only hear about actual new items.
		if (rlycount > 0 || msgcount > 0) {
			Intent i = new Intent();
			i.setAction("com.solrano.action.marketbroad.msg");
			i.putExtra("rlycount", rlycount);
			i.putExtra("msgcount", msgcount);
			context.sendBroadcast(i);
		}
	}

	
}
