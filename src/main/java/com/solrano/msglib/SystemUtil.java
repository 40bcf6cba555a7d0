/*
 * Static helpers for the message screens: a connectivity check, a launcher for the conversation
 * screen, one shared wait box, and a two-button dialog built from message_dialog. showdialog and
 * hideDialog share the static dialog field, so a new wait box first dismisses the earlier one. The
 * two-button dialog is not tracked by that field.
 */
package com.solrano.msglib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 私信模块的系统工具
 */
public class SystemUtil {
	/**
	 * The wait box now on screen, or null; one per process because it is static.
	 */
	private static ProgressDialog dialog = null;

	public static boolean isNetworkAvilable(Context context) {
		// A missing service or no active network gives false; true needs an active network that
		// reports connected.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 打开与 receiveId 的私信对话；newMessage 为 true 时是写新私信，由用户填收信人
	 */
	public static void gotoMessageDetail(Context context, int receiveId, String receiveName, boolean newMessage) {
		Intent intent = new Intent(context, MessageDetailAct.class);
		intent.putExtra("receiveId", receiveId);
		intent.putExtra("receiveName", receiveName);
		intent.putExtra("new_message", newMessage);
		context.startActivity(intent);
	}

	/**
	 * 显示等待框，同一时间只有一个
	 */
	public static void showdialog(Context context, int textId, boolean cancelable) {
		// Dismiss first so at most one wait box shows and the field never loses a showing dialog.
		hideDialog();
		try {
			// If showing throws, the error is logged and dialog stays null, as hideDialog left it.
			dialog = ProgressDialog.show(context, null, context.getString(textId), true, cancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Reset even when dismiss throws, so a failed dismiss is not tried again.
		dialog = null;
	}

	/**
	 * Two-button dialog (message_dialog). Either button closes it and then calls its listener,
	 * which may be null; a null title hides the title line.
	 */
	public static void ShowSystemDialog(Context context, final View.OnClickListener yesListener,
			final View.OnClickListener noListener, String yesText, String noText, String content, String title) {
		final Dialog dia = new Dialog(context, R.style.dialog);
		dia.setContentView(R.layout.message_dialog);
		TextView titleView = (TextView) dia.findViewById(R.id.popup_pic_title);
		// An empty string hides the title too.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) dia.findViewById(R.id.message_content)).setText(content);
		Button yes = (Button) dia.findViewById(R.id.message_yes_id);
		yes.setText(yesText);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				if (yesListener != null) {
					yesListener.onClick(v);
				}
			}
		});
		Button no = (Button) dia.findViewById(R.id.message_no_id);
		no.setText(noText);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				if (noListener != null) {
					noListener.onClick(v);
				}
			}
		});
		dia.show();
	}
}
