/*
 * Shows the recording dialog that stays on screen while the user holds to talk, sized to its
 * layout's natural size, with any frame animation in it started.
 */
package com.solrano.fleamarket.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrano.fleamarketfs.R;

/**
 * 公用的提示框
 */
public class CommonDialog {

	/**
	 * 按住说话时屏幕中间的录音提示框(message_record_dialog), 显示后录音动画开始. 调用方负责关闭.
	 * 窗口大小设成布局的实际像素, 调用方据此判断手指是否在框内.
	 */
	public static Dialog showSystemDialog(Activity act) {
		View view = act.getLayoutInflater().inflate(R.layout.message_record_dialog, null);
		Dialog dialog = new Dialog(act, com.solrano.msglib.R.style.dialog);
		dialog.setContentView(view);
		// Neither back nor an outside touch closes it, so only the caller's dismiss does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// UNSPECIFIED lets the layout report its natural size, which then becomes the window size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		// A zero measurement falls back to wrap_content.
		if (w > 0 && h > 0) {
			dialog.getWindow().setLayout(w, h);
		} else {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		ImageView anim = (ImageView) view.findViewById(R.id.id_record_anim);
		if (anim != null) {
			// The animation may be set as the image or as the background, so both are tried;
			// anything that is not an AnimationDrawable is skipped.
			startAnim(anim.getDrawable());
			startAnim(anim.getBackground());
		}
		return dialog;
	}

	private static void startAnim(Drawable drawable) {
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}
}
