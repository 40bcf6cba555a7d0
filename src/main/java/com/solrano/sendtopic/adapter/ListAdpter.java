/*
 * Binds article types to menu rows, each showing the type's name and a check mark. The check mark
 * depends on the static WriteTopicActivity.select_id, which is read during each bind. After
 * select_id changes, the list has to be redrawn before the mark moves. Taps never change the
 * selection here; they only post a message to the handler.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.ArticleType;

import java.util.List;

/**
 * 帖子类型菜单; 当前类型(WriteTopicActivity.select_id)打勾. 点一项发消息100, obj为该类型, arg1为位置
 */
public class ListAdpter extends BaseAdapter {
	/**
	 * Shared with the caller, and getCount and getView read it directly. After changing it, call
	 * notifyDataSetChanged so the rows match.
	 */
	public List<ArticleType> list;
	Context context;
	Handler handler;

	public ListAdpter(Context context, List<ArticleType> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandler vh;
		// Only a newly inflated row looks up its three child views, and it stores them in a
		// ViewHandler tag. A recycled row reuses that tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phone_ace_submenu_item_yy, null);
			vh = new ViewHandler();
			vh.layout = (LinearLayout) convertView.findViewById(R.id.phone_ace_layout_submenu_id);
			vh.name = (TextView) convertView.findViewById(R.id.phone_ace_text_submenu_id);
			vh.checked = (ImageView) convertView.findViewById(R.id.phone_ace_img_cheaked_sub_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHandler) convertView.getTag();
		}
		final ArticleType type = list.get(position);
		vh.name.setText(type.name);
		// The row position is compared with select_id, not type_id, so select_id must hold a list
		// index.
		vh.checked.setVisibility(position == WriteTopicActivity.select_id ? View.VISIBLE
				: View.INVISIBLE);
		// A fresh listener is set on every bind. A recycled row therefore posts the position and
		// type it shows now, not those of its earlier item.
		vh.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no handler was given, a tap does nothing.
				if (handler != null) {
					handler.obtainMessage(100, position, 0, type).sendToTarget();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row.
	 */
	public class ViewHandler {
		public LinearLayout layout;
		public TextView name;
		public ImageView checked;
	}
}
