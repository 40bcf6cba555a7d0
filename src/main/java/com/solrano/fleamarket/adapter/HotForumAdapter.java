/*
 * Shows a list of HotForumInfo rows for choosing a location or forum, with an icon for the ids 0
 * and -1. A click on id 0 goes to the MyLocationListener. Any other row opens TradelistAct with
 * the optional Bundle from setBundle plus order, place, forum id and title extras. It also stores
 * those extras in BaseApplication.bundles and sets isChangeTrade. setList must run before rows are
 * drawn, because it also creates the inflater.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.BaseApplication;
import com.solrano.fleamarket.TradelistAct;
import com.solrano.fleamarket.bean.HotForumInfo;
import com.solrano.fleamarketfs.R;

import java.util.List;

public class HotForumAdapter extends BaseAdapter {
	private List<HotForumInfo> list;
	private Context context;
	/**
	 * Created in setList, not the constructor. getCount stays 0 until a list is set, so getView
	 * does not run before it exists.
	 */
	private LayoutInflater mInflater;
	private Bundle bundle;
	private ListView listview;

	public HotForumAdapter(Context context, ListView listview) {
		this.context = context;
		this.listview = listview;
	}

	private MyLocationListener listener;

	public void setListener(MyLocationListener listener) {
		this.listener = listener;
	}

	public void setList(List<HotForumInfo> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void update() {
		super.notifyDataSetChanged();
	}

	/**
	 * Nothing is deduplicated and null items are appended too; getView skips binding a null item.
	 */
	public void add(HotForumInfo info) {
		if (list != null)
			list.add(info);
	}

	public void add(List<HotForumInfo> infos) {
		if (infos == null || infos.size() <= 0 || list == null)
			return;
		for (HotForumInfo info : infos) {
			add(info);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HotForumInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.flea_market_location_item,
					null);
			holder = new Holder();

			holder.forumname = (TextView) convertView
					.findViewById(R.id.flea_market_location_text_id);
			holder.img = (ImageView) convertView
					.findViewById(R.id.phone_ace_switch_item_logo_id);
			holder.layout = convertView
					.findViewById(R.id.phone_ace_layout_switch_id);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final HotForumInfo info = getItem(position);
		if(info!=null){
			// Every branch sets visibility because a recycled row may come from another id. Id 0
			// shows the locate icon, -1 shows the city icon, and all others hide it.
			if(info.id==0){
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageResource(R.drawable.ico_dingwei);
			}else if(info.id==-1){
				holder.img.setImageResource(R.drawable.ico_chengshi);
				holder.img.setVisibility(View.VISIBLE);
			}else{
				holder.img.setVisibility(View.GONE);
			}
			holder.forumname.setText(info.forumname);
			holder.layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Id 0 only notifies the listener and opens no screen; with no listener set,
					// the click does nothing.
					if(info.id==0){
						if(listener!=null){
							listener.onClick(info.id);
						}
					}else{
						Intent intent=new Intent();
						if(bundle!=null){
							// Bundle extras go in first, so the keys put below override any extras
							// with the same name.
							intent.putExtras(bundle);
						}
						// The current city row sends id 0 with an empty name, and sets the
						// IsMyCity flag. The shared info itself keeps its values.
						int forumid=info.id;
						String title=info.forumname;
						if(info.id==-1){
							title="";
							forumid=0;
							BaseApplication.IsMyCity=true;
						}
						// This list always requests orderby 2.
						intent.putExtra("orderby", 2);
						intent.putExtra("province",info.province);
						intent.putExtra("city", info.cityname);
						intent.putExtra("district", info.district);
						intent.putExtra("forumid", forumid);
						intent.putExtra("title", title);
						// The extras as set above are also kept in BaseApplication, together with
						// the isChangeTrade flag, besides being passed to TradelistAct.
						BaseApplication.bundles=intent.getExtras();
						BaseApplication.isChangeTrade=true;
						intent.setClass(context, TradelistAct.class);
						context.startActivity(intent);
					}
					
				}
				
			});
		}

		return convertView;
	}

	class Holder {
		ImageView img;
		TextView forumname;
		View layout;
	}

	/**
	 * Receives the clicked row's id, which is 0 in the only shown call.
	 */
	public interface MyLocationListener {
		public void onClick(int cid);
	}
}
