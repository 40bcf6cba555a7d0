/*
 * Two-button dialog fragment that reuses the photo-picker layout, renaming its buttons to reply
 * and view trade. setOpt must come before the view is built, because initEvent reads the listeners
 * when wiring the buttons in onActivityCreated; a button whose listener is null just dismisses.
 */
package com.solrano.fleamarket.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.fleamarketfs.R;

/**
 * 回复通知的操作框: 回复这条回复, 或查看所在的交易. 显示前用 setOpt 设置两个按钮的监听.
 */
public class SelectPicDialogFragment extends DialogFragment {
	/**
	 * When a listener is set, the button does not dismiss the dialog; that is left to the
	 * listener.
	 */
	public View.OnClickListener replyListen, showListen;
	View view;

	/**
	 * 设置按钮监听
	 * @param replyListen 回复
	 * @param showListen 查看交易
	 * @return
	 */
	public SelectPicDialogFragment setOpt(View.OnClickListener replyListen, View.OnClickListener showListen) {
		this.replyListen = replyListen;
		this.showListen = showListen;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全背景透明, 由布局画出整个框
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so initEvent, run after the view exists, can find the buttons.
		view = inflater.inflate(R.layout.phone_photos_chose_from, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initEvent();
	}

	/**
	 * 按钮事件. 布局与选图的框共用, 按钮文字在这里换掉.
	 */
	private void initEvent() {
		// The ids are the picker layout's camera and gallery buttons, relabelled here.
		TextView reply = (TextView) view.findViewById(R.id.camera_from_camera_id);
		reply.setText("回复");
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replyListen != null) {
					replyListen.onClick(v);
				} else {
					dismiss();
				}
			}
		});

		TextView show = (TextView) view.findViewById(R.id.pic_from_gallery_id);
		show.setText("查看交易");
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showListen != null) {
					showListen.onClick(v);
				} else {
					dismiss();
				}
			}
		});

		// The cancel button is optional in the layout, so it is wired only when found.
		View cancel = view.findViewById(R.id.solrano_ben_jumped_cancel_id);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
