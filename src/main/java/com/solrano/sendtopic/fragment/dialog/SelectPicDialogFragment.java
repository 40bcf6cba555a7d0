/*
 * A frameless, translucent dialog offering camera, gallery and cancel buttons. onCreateView
 * attaches whatever listeners are stored at that moment, so setOpt must be called before the view
 * is created. setOpt returns this so calls can be chained.
 */
package com.solrano.sendtopic.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sendtopic.R;

/**
 * 选择图片来源的对话框: 拍照或从相册选取, 两个按钮的处理由 setOpt 给出; 取消按钮关闭对话框
 */
public class SelectPicDialogFragment extends DialogFragment {
	/**
	 * A null listener leaves its button without a click handler.
	 */
	public View.OnClickListener carmerListen, selPicListen;
	View view;

	public SelectPicDialogFragment setOpt(View.OnClickListener carmerListen,
			View.OnClickListener selPicListen) {
		this.carmerListen = carmerListen;
		this.selPicListen = selPicListen;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.phone_photos_chose_from, container, false);
		view.findViewById(R.id.camera_from_camera_id).setOnClickListener(carmerListen);
		view.findViewById(R.id.pic_from_gallery_id).setOnClickListener(selPicListen);
		view.findViewById(R.id.solrano_ben_jumped_cancel_id).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only cancel dismisses here; the other two buttons dismiss only if their
						// own listeners do.
						dismiss();
					}
				});
		return view;
	}
}
