/*
 * Base list adapter for message screens: it keeps an inflater from the given context and reports
 * no rows until a subclass overrides getCount and getItem.
 */
package com.solrano.msglib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 私信列表适配器基类：空列表，子类提供数据和行视图
 */
public abstract class MessageBaseAdapter extends BaseAdapter {
	protected LayoutInflater mLayoutInflater = null;

	public MessageBaseAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
