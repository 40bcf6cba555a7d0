/*
 * Keeps one shared helper whose context is replaced on every getInstance call, so the latest
 * Activity starts the share chooser.
 */
package com.solrano.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrano.share.bean.ShareBean;

/**
 * Shares through the apps the system offers for text (Intent.ACTION_SEND in a chooser): the
 * subject is the title, the text carries the content and the link.
 */
public class ShareHelper {
	private static ShareHelper instance = null;
	private Context context;

	private ShareHelper(Context context) {
		this.context = context;
	}

	public static synchronized ShareHelper getInstance(Activity act) {
		if (instance == null) {
			instance = new ShareHelper(act);
		}
		// Even an existing instance gets the new Activity, so a share never uses the context of an
		// earlier call.
		instance.context = act;
		return instance;
	}

	public void AddShare(ShareBean bean) {
		if (bean == null || context == null) {
			return;
		}
		// Non-empty parts are joined by newlines with no leading blank line; for example, only a
		// title and a link give the title, a newline, then the link.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(bean.title)) {
			sb.append(bean.title);
		}
		if (!TextUtils.isEmpty(bean.text)) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(bean.text);
		}
		if (!TextUtils.isEmpty(bean.targetUrl)) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(bean.targetUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.title);
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		// An empty appName gives the bare chooser title without a suffix.
		String chooserTitle = TextUtils.isEmpty(bean.appName) ? "分享" : "分享" + bean.appName;
		Intent chooser = Intent.createChooser(intent, chooserTitle);
		// Starting an activity from a context that is not an Activity requires a new task.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
