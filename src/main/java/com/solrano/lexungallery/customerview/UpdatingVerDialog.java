/*
 * Shows a progress dialog in its own style and layout, with the given text in update_dialog_text;
 * a touch outside the box does not close it.
 */
package com.solrano.lexungallery.customerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solrano.lexungallery.R;

/**
 * 进度提示框：转圈加一行文字
 */
public class UpdatingVerDialog extends Dialog {

	public UpdatingVerDialog(Context context, String title) {
		super(context, R.style.updating_version_dialog_style);
		setContentView(R.layout.updat_version_dialog);
		TextView text = (TextView) findViewById(R.id.update_dialog_text);
		text.setText(title);
		setCanceledOnTouchOutside(false);
	}
}
