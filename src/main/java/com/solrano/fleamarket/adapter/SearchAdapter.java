/*
 * Lists ClubBean search results as rows titled with the club name and with the row icon hidden.
 * Tapping a row opens DefaultAct with orderby 2, the forum id, the club name and any bundle passed
 * to setBundle. It also stores those extras in BaseApplication.bundles and sets
 * BaseApplication.isChangeTrade to true. The inflater is only obtained in setList, so setList has
 * to run before the first getView.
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

import com.solrano.fleamarket.BaseApplication;
import com.solrano.fleamarket.DefaultAct;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.ClubBean;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List list = null;
	private Resources resources = null;
	private Context context = null;
	private ListView listview;
	private int type;
	private Bundle bundle;

	public SearchAdapter(Context _context, ListView _listview) {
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
		// Callers use this after add to redraw the list.
		super.notifyDataSetChanged();
	}

	public void setType(int _type) {
		type = _type;
	}

	/**
	 * Does nothing until setList has supplied a list.
	 */
	public void add(Object info) {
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
		System.out.println(position + "getView");
		Holder holder = null;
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
		// The cast runs outside the try below, so an item that is not a ClubBean throws here.
		final ClubBean info = (ClubBean) getItem(position);
		// Any exception while binding is caught and ignored, and the row is returned as it stands.
		try {
			search_forum(convertView, info,holder);
		} catch (Exception e) {
		}

		return convertView;
	}

	private void search_forum(View view, final ClubBean info, Holder holder) {
		if ((info == null) || (view == null))
			return;
		if (holder.title != null) {
			holder.title.setText(info.clubname);
		}
		if (holder.img != null) {
			// Search result rows never show the icon.
			holder.img.setVisibility(View.GONE);
		}
		
		if(holder.layout!= null){
			// The listener captures this row's ClubBean and is replaced on each bind.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The bundle's extras are copied first, so the keys put below override any
					// same-named keys in it.
					if(bundle != null)
						intent.putExtras(bundle);
					intent.putExtra("orderby", 2);
					intent.putExtra("forumid",info.forumid);
					intent.putExtra("title",info.clubname);
					// Intent.getExtras returns a copy of the combined extras, which is shared
					// through the application class.
					BaseApplication.bundles = intent.getExtras();
					BaseApplication.isChangeTrade = true;
					
					intent.setClass(context, DefaultAct.class);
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
