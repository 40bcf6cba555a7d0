/*
 * Shows short toasts through one shared Toast, cancelling the previous one first.
 */
package com.solrano.sendtopic.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示; 新提示替换还在显示的旧提示, 不排队
 */
public class ToastUtil {
	private static Toast toast;

	public static void showToast(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the static toast from holding on to an Activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
