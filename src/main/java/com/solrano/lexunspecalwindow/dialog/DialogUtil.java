/*
 * Tracks one loading dialog in the static loadingDialog: every show first hides the tracked one,
 * then inflates tips_h3_loading, sets the optional text, shows the dialog and starts any frame
 * animation on loading_anim_img before recording it.
 */
package com.solrano.lexunspecalwindow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.lexunspecalwindow.R;

/**
 * 屏幕中间的加载提示框. 同一时间只有一个, hideLoadingDialog 关闭它.
 */
public class DialogUtil {

	private static Dialog loadingDialog = null;

	public static Dialog showmiddleLoadingDialog(Activity act) {
		return showmiddleLoadingDialog(act, null);
	}

	/**
	 * 显示加载框(tips_h3_loading), 已有的加载框先关闭. 返回键可以关闭它, 点框外不关闭.
	 * 
	 * @param msg 提示文字, 为空时用布局自带的文字
	 * @return 加载框, act 为空或正在关闭时为 null
	 */
	public static Dialog showmiddleLoadingDialog(Activity act, String msg) {
		// Runs before the activity check, so the old dialog closes even when no new one can be
		// shown.
		hideLoadingDialog();
		if (act == null || act.isFinishing()) {
			return null;
		}
		View view = LayoutInflater.from(act).inflate(R.layout.tips_h3_loading, null);
		TextView text = (TextView) view.findViewById(R.id.solrano_text_operating_id);
		if (text != null && !TextUtils.isEmpty(msg)) {
			text.setText(msg);
		}
		Dialog dialog = new Dialog(act, R.style.nowlan_dialog_style);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ImageView anim = (ImageView) view.findViewById(R.id.loading_anim_img);
		if (anim != null) {
			// Both the src and the background are tried; anything that is not an AnimationDrawable
			// is ignored.
			startAnim(anim.getDrawable());
			startAnim(anim.getBackground());
		}
		// Recorded only after show returns, so a failed show leaves nothing tracked.
		loadingDialog = dialog;
		return dialog;
	}

	public static void hideLoadingDialog() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				// 所属的 Activity 已经销毁
				e.printStackTrace();
			}
			// Cleared even if dismiss threw, so later calls do not try it again.
			loadingDialog = null;
		}
	}

	private static void startAnim(Drawable drawable) {
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}
}
