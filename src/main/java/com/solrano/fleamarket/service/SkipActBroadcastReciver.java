/*
 * Turns a SKIP_ACTIVITY broadcast into a screen launch. Type 1 opens trade details for topicid,
 * type 2 opens another user's profile for friuserid, and type 3 unregisters this receiver; any
 * other type, or a missing id, does nothing.
 */
package com.solrano.fleamarket.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.fleamarket.MyselfOtherAct;
import com.solrano.fleamarket.TradeDetailAct;

public class SkipActBroadcastReciver extends BroadcastReceiver {
	
	public static final String SKIP_ACT = "SKIP_ACTIVITY";

	@Override
	@SuppressLint("UseValueOf")
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(SKIP_ACT)){
			int type = intent.getIntExtra("type", 0);
			if(type == 1){
				String topicid = intent.getStringExtra("topicid");
				if(topicid != null){
					Intent mIntent = new Intent(context, TradeDetailAct.class);
					// The string id is parsed into an Integer, so a non-numeric value throws
					// NumberFormatException.
					mIntent.putExtra("topicid", new Integer(topicid));
					// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
					// context that is not an Activity.
					if (!(context instanceof Activity)) {
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(mIntent);
				}
			}else if(type == 2){
				String friuserid = intent.getStringExtra("friuserid");
				if(friuserid != null){
					Intent mIntent = new Intent(context, MyselfOtherAct.class);
					mIntent.putExtra("userid", new Integer(friuserid));
					mIntent.putExtra("ismyself", false);
					if (!(context instanceof Activity)) {
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(mIntent);
				}
			}else if(type == 3){
				// Type 3 lets the sender detach this receiver from the context it was registered
				// on.
				context.unregisterReceiver(this);
			}
		}
	}

}
