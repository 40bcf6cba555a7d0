package com.solrano.lexungallery.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Msg {
	/**
	 * One shared toast, so a new text replaces the shown one; call on the main thread.
	 */
	private static Toast mToast;

	public static void show(Context context, String content) {
		if (mToast == null) {
			// Built from the application context so the shared toast never keeps an Activity
			// alive.
			mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(content);
		}
		mToast.show();
	}

	public static void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
