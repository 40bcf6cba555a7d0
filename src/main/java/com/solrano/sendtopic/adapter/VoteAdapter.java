/*
 * Binds editable vote options, one EditText per row, each backed by a string in the shared list.
 * Typed text is written back only when a field loses focus. Clear focus before reading the list,
 * or the option being edited is still unsaved.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.solrano.sendtopic.R;

import java.util.List;

/**
 * 投票选项列表: 每行一个选项输入框, 输入框的tag是它在列表中的位置, 失去焦点时把内容写回列表
 */
public class VoteAdapter extends BaseAdapter {
	public List<String> list;
	Activity context;

	public VoteAdapter(Activity context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EditText et;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ace_post_chose_item_g12_1, null);
			et = (EditText) convertView.findViewById(R.id.ace_post_text_chose_id);
			// Attached once per inflated row. It reads the tag when focus is lost, so it writes to
			// whatever position the row shows at that moment.
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						int pos = (Integer) et.getTag();
						// Skips positions past the end after options are removed. For example, tag
						// 3 with a list now holding 3 items writes nothing.
						if (pos >= 0 && pos < list.size()) {
							list.set(pos, et.getText().toString());
						}
					}
				}
			});
			convertView.setTag(et);
		} else {
			et = (EditText) convertView.getTag();
		}
		// 先改tag再填内容, 复用的行不会把这一行的内容写回上一行的位置
		et.setTag(position);
		et.setText(list.get(position));
		// Hints count from 1, so position 0 shows option 1.
		et.setHint("选项" + (position + 1));
		return convertView;
	}
}
