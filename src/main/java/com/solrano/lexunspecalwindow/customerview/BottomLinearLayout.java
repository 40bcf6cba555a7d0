/*
 * Footer that switches to its loading state on showBottomNext: the loading image is made visible
 * and animated and the text is set; both children are looked up by id on each call and skipped
 * when absent.
 */
package com.solrano.lexunspecalwindow.customerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.lexunspecalwindow.R;

/**
 * 列表底部的加载视图(页脚), 含加载图 phone_ace_img_loading_id 和文字 phone_ace_text_loading_id.
 */
public class BottomLinearLayout extends LinearLayout {

	public BottomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示"正在加载下一页"的状态.
	 * 
	 * @param text 提示文字, 为空时用 phone_text_is_loading
	 */
	public void showBottomNext(String text) {
		View img = findViewById(R.id.phone_ace_img_loading_id);
		if (img != null) {
			img.setVisibility(View.VISIBLE);
			// The frame animation may sit in the image's src or its background, so both are tried;
			// startAnim ignores null and any other drawable.
			if (img instanceof ImageView) {
				startAnim(((ImageView) img).getDrawable());
			}
			startAnim(img.getBackground());
		}
		TextView tv = (TextView) findViewById(R.id.phone_ace_text_loading_id);
		if (tv != null) {
			tv.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.phone_text_is_loading) : text);
		}
	}

	private void startAnim(Drawable drawable) {
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}
}
