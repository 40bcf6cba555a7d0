/*
 * Lists TopicBean search results as rows titled with the topic title and with the row icon hidden.
 * Tapping a row opens TradeDetailAct with that topic's id and a "from" extra of 1. The inflater is
 * only obtained in setList, so setList must run before the first getView. Unlike SearchAdapter,
 * binding is not wrapped in a try, so exceptions reach the caller.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.List;

public class SearchIndexAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List list = null;
	private Resources resources = null;
	private Context context = null;
	private ListView listview;
	private int type;
	private Bundle bundle;

	public SearchIndexAdapter(Context _context, ListView _listview) {
		context = _context;
		listview = _listview;
		resources = context.getResources();
	}

	public void setList(List _list) {
		System.out.println("setList");
		list = _list;
		// This is the only place mInflater is assigned.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void update() {
		super.notifyDataSetChanged();
	}

	public void setType(int _type) {
		type = _type;
	}

	public void add(Object info) {
		// Does nothing until setList has supplied a list.
		if (list != null) {
			list.add(info);
		}
	}

	public void add(List _list) {
		// Skips null or empty input and the case where no target list exists; otherwise it appends
		// items one at a time.
		if ((_list == null) || (_list.size() <= 0) || (list == null))
			return;
		for (Object info : _list)
			add(info);
	}

	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setBundle(Bundle _bundle) {
		bundle = _bundle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows get a Holder stored in the tag; recycled rows reuse it.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.flea_market_location_item, null);
			holder.title = (TextView) convertView
			.findViewById(R.id.flea_market_location_text_id);
			holder.img = (ImageView) convertView
					.findViewById(R.id.phone_ace_switch_item_logo_id);
			holder.layout= convertView.findViewById(R.id.phone_ace_layout_switch_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Items must be TopicBean; any other type throws ClassCastException here.
		final TopicBean info = (TopicBean) getItem(position);
		seach_topic(convertView, info,holder);

		return convertView;
	}

	private void seach_topic(View view, final TopicBean info, Holder holder) {
		// A null item leaves the recycled row showing whatever it last held.
		if ((info == null) || (view == null))
			return;
		if (holder.title != null) {
			holder.title.setText(info.title);
		}
		if (holder.img != null) {
			holder.img.setVisibility(View.GONE);
		}
		if(holder.layout!= null){
			// The listener captures this row's TopicBean and is replaced on each bind.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id is read at tap time from the captured bean, not at bind time.
					int topicid = info.topicid;
					Intent intent = new Intent(context, TradeDetailAct.class);
					intent.putExtra("topicid", topicid);
					intent.putExtra("from", 1);
					context.startActivity(intent);
				}
			});
		}
	}

	private class Holder {
		ImageView img;
		TextView title;
		View layout;
	}

}
