/*
 * Shows saved SearchRecordBean entries as rows of keywords, each with a fixed time icon. A row tap
 * is passed to the SearchItemClickListener registered with setItemOnclickListener. Each Holder
 * sets up its icon and click listener once, when its view is inflated. refreshItem only swaps the
 * bean the Holder points at, so a tap reports whichever record the row currently shows. The list
 * passed to the constructor is used directly, and add appends to it.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.SearchRecordBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchRecordBean> list = null;
	private Resources resources = null;
	private Context context = null;
	private ListView listview;
	private int type;
	private Bundle bundle;
	public SearchItemClickListener listener;

	public SearchHistoryAdapter(Context _context, ListView _listview, List<SearchRecordBean> _list) {
		context = _context;
		listview = _listview;
		list = _list;
		resources = context.getResources();
		// The inflater is ready from construction, so unlike the other search adapters no setList
		// call is needed.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void update() {
		super.notifyDataSetChanged();
	}

	public void setType(int _type) {
		type = _type;
	}

	public void add(SearchRecordBean info) {
		if (list != null) {
			list.add(info);
		}
	}

	public void add(List<SearchRecordBean> _list) {
		// Skips null or empty input and the case where no target list exists; otherwise it appends
		// items one at a time.
		if ((_list == null) || (_list.size() <= 0) || (list == null))
			return;
		for (SearchRecordBean info : _list)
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
			convertView = mInflater.inflate(
					R.layout.flea_market_location_item, null);
			// The Holder constructor finds the child views and attaches the click listener, so
			// recycled rows keep both.
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		SearchRecordBean info = (SearchRecordBean) getItem(position);
		try{
			// An exception while refreshing is caught and ignored.
			holder.refreshItem(info);
		}catch (Exception e) {
		}
		

		
		return convertView;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public SearchHistoryAdapter setItemOnclickListener(SearchItemClickListener listener){
		this.listener = listener;
		return this;
	}

	/**
	 * Receives the record behind the tapped row, which can be null when a null item was bound.
	 */
	public interface SearchItemClickListener{
		void onclick(SearchRecordBean info);
	}
	
	private class Holder {
		ImageView img;
		TextView title;
		View itemLayout;
		/**
		 * Written on every refresh and read at click time, which ties the one listener to the
		 * current item.
		 */
		SearchRecordBean bean;
		public Holder(View convertView) {
			itemLayout = convertView.findViewById(R.id.phone_ace_layout_switch_id);
			title = (TextView) convertView.findViewById(R.id.flea_market_location_text_id);
			img = (ImageView) convertView.findViewById(R.id.phone_ace_switch_item_logo_id);
			img.setImageDrawable(resources.getDrawable(R.drawable.ioc_type_time_img));
			img.setVisibility(View.VISIBLE);
			// Decodes the same drawable a second time only to size the ImageView to its pixel
			// width and height.
			Bitmap bitmap =BitmapFactory.decodeResource(resources, R.drawable.ioc_type_time_img);
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.height = bitmap.getHeight();
			params.width = bitmap.getWidth();
			img.setLayoutParams(params);
			
			
			itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// listener is read when the tap happens, so setting it after rows are
						// bound still takes effect; while it is null, taps are ignored.
						if (listener != null)
							listener.onclick(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		private void refreshItem(SearchRecordBean info) {
			// Assigned before the null check, so binding a null item clears the record that a tap
			// reports.
			bean = info;
			if ((info == null))
				return;
			title.setText(info.keyword);
			
		}
		
	}

}
