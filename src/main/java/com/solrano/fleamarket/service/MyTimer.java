/*
 * Schedules the message-check service to start every five minutes through AlarmManager, and
 * cancels that schedule.
 */
package com.solrano.fleamarket.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 定时启动消息查询服务
 */

public class MyTimer {

	public static String MSG_ALARM = "com.solrano.service.msg";

	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;
	public MyTimer() {
		
	}
	
	
	
	public void startAlarm(Context ctx){
		Log.v("msg", "startAlarm....................");
		if(mPendingIntent==null){
			// startAlarm and stopTicker build equal PendingIntents (request code 0, action
			// MSG_ALARM), so AlarmManager matches them and stopTicker cancels what startAlarm set,
			// even from a new MyTimer.
			mPendingIntent = PendingIntent.getService(ctx, 0, new Intent(MSG_ALARM), 0);
		}
		if(mAlarmManager==null){
			mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		}
		mAlarmManager.cancel(mPendingIntent);
		// RTC_WAKEUP starting at the current time fires at once and then every 300000 ms, waking
		// the device if needed.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(),5*60*1000L, mPendingIntent);
	}

	public void stopTicker(Context ctx){
		if(mPendingIntent==null){
			mPendingIntent = PendingIntent.getService(ctx, 0, new Intent(MSG_ALARM), 0);
		}
		if(mAlarmManager==null){
			mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		}
		mAlarmManager.cancel(mPendingIntent);
	}

}
