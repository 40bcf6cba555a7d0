/*
 * Shows a list of Music entries as rows with a text name and an icon taken from a drawable
 * resource id. Row views are recycled: the first inflation stores a ViewHandler in the view's tag,
 * and later binds reuse it instead of looking the child views up again.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.Music;

import java.util.List;

public class ArticleTypeAdpter extends BaseAdapter {

	public List<Music> list;
	public Activity context;
	public int sel_pos = -1;

	public ArticleTypeAdpter(Activity context, List<Music> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		System.out.println(list.size() + "  =getCount.......");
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
		System.out.println(position + "  getview.......");
		ViewHandler vh;
		View view;
		// Reused rows bring their holder back from the tag, so findViewById runs only once per
		// inflated view.
		if (convertView != null) {
			view = convertView;
			vh = (ViewHandler) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.phone_ace_list_item_h3,
					null);
			vh = new ViewHandler();
			vh.contnet = (TextView) view
					.findViewById(R.id.phone_ace_item_text_type_id);
			vh.icon = (ImageView) view
					.findViewById(R.id.phone_ace_switch_item_logo_id);
			vh.icon_sel = (ImageView) view
					.findViewById(R.id.phone_ace_item_chosed_ico_id);
			vh.layout = (LinearLayout) view
					.findViewById(R.id.phone_ace_layout_switch_id);

			view.setTag(vh);
		}
		final Music music = list.get(position);
		// A null entry still returns a row, but the row keeps whatever text and icon it showed
		// before it was recycled.
		if (music != null) {
			vh.contnet.setText(music.name);
			// res_id must be a valid drawable resource id, because it goes straight to
			// setImageResource.
			vh.icon.setImageResource(music.res_id);

		}
		return view;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds can reach them from the
	 * tag.
	 */
	public class ViewHandler {
		public int id;
		public TextView contnet;
		public ImageView icon;
		public ImageView icon_sel;
		public LinearLayout layout;
	}

}
