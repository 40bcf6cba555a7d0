package com.solrano.lexungallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.solrano.lexungallery.R;

/**
 * 图库工具类
 */
public class Tool {

	public static boolean isExistSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡可用空间（字节）
	 */
	public static long getSdcardFreeSpace() {
		try {
			// Free bytes usable by this app; a storage error gives 0, the same as a full card.
			return Environment.getExternalStorageDirectory().getUsableSpace();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Judged by the extension only, so it works for a url as well as a local path.
	 */
	public static boolean isGifImg(String path) {
		// Only the end of the string counts: "a.gif?x=1" is not taken as a GIF.
		return path != null && path.toLowerCase().endsWith(".gif");
	}

	/**
	 * Scales width x height to fit inside maxWidth x maxHeight keeping the aspect ratio, e.g.
	 * 200x100 into 480x480 gives 480x240. Returns {width, height}.
	 */
	public static int[] resizeBitmapSize(int width, int height, int maxWidth, int maxHeight) {
		// The smaller ratio wins so both sides fit; a picture smaller than the box is scaled up.
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return new int[] { Math.round(width * scale), Math.round(height * scale) };
	}

	/**
	 * 黑色无按钮提示框，两秒后自动关闭，点击外部也可关闭
	 */
	public static void showBlackDialog(Activity act, String content) {
		// A finishing Activity cannot show a dialog, so nothing is shown.
		if (act == null || act.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(act, R.style.meitu_my_black_dialog_layout_style);
		dialog.setContentView(R.layout.gallery_customer_dialog_black_no_btn);
		TextView text = (TextView) dialog.findViewById(R.id.tips_content);
		text.setText(content);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The Activity may be gone when this runs two seconds later, so dismiss errors are
				// ignored.
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		}, 2000);
	}
}
