/*
 * Static helpers for user feedback: loading dialogs are delegated to DialogUtil, and toasts go
 * through one shared Toast. showTask posts to the main looper, so it can be called from any
 * thread. The other toast methods call showToast directly on the caller's thread.
 */
package com.solrano.lexunlottery.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solrano.lexunspecalwindow.dialog.DialogUtil;

public class Msg {
	private static ProgressDialog dialog = null;

	public static Dialog showdialog(Activity act, String message) {
		Dialog dia = DialogUtil.showmiddleLoadingDialog(act, message);
		return dia;
	}

	public static Dialog showdialog(Activity act, String message,
			boolean canleft) {
		Dialog dia = DialogUtil.showmiddleLoadingDialog(act, message);
		return dia;
	}

	public static void hideDialog() {
		DialogUtil.hideLoadingDialog();
	}


	public static void showTask(final Context context, final String content) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				showToast(context, content, Toast.LENGTH_SHORT);
			}
		});
	}
	public static void showTask(final Context context, final int textId) {
		// The string is resolved on the calling thread, before the post.
		showTask(context, context.getString(textId));
	}

	/**
	 * Created with the Context of the first toast call and reused for every later message.
	 */
	private static Toast mToast;

	public static void show(Context context, String content) {
		showToast(context, content, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int textId) {
		String content = context.getString(textId);
		showToast(context, content, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String content) {
		showToast(context, content, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, String content, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, content, duration);
		} else {
			// Later calls ignore their context argument and only change this Toast's text and
			// duration.
			mToast.setText(content);
			mToast.setDuration(duration);
		}
		mToast.show();

	}

}
