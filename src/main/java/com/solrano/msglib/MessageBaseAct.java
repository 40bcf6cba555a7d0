/*
 * Base for message screens: creation stores the activity as mContext and an inflater built from
 * it. Subclasses supply init_ui and init_data, and init_click_listen sends a view's clicks to the
 * subclass's onClick.
 */
package com.solrano.msglib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 私信页面基类：点击事件统一交给 onClick
 */
public abstract class MessageBaseAct extends Activity implements View.OnClickListener {
	public Context mContext = null;
	public LayoutInflater mLayoutInflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mLayoutInflater = LayoutInflater.from(this);
	}

	/** 初始化控件 */
	public abstract void init_ui();

	/** 初始化数据 */
	public abstract void init_data();

	/**
	 * 把控件的点击交给本页面的 onClick，view 为 null 时忽略
	 */
	public void init_click_listen(View view) {
		if (view != null) {
			view.setOnClickListener(this);
		}
	}
}
