/*
 * Shows SignItemBean entries as a title plus a body that is parsed as HTML, with links inside the
 * body made clickable. The inflater is obtained in the constructor, and the list comes from
 * setList. Neither setList nor add redraws the list; update has to be called afterwards.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.fleamarket.bean.SignItemBean;
import com.solrano.fleamarketfs.R;

import java.util.List;

public class SignDetailAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<SignItemBean> list = null;
	private Context context = null;
	
	public SignDetailAdapter(Context _context) {
		context = _context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(List<SignItemBean> _list) {
		// Keeps the caller's list itself, so later changes to it show up after update.
		list = _list;
	}
	
	public void update() {
		super.notifyDataSetChanged();
	}
	
	public void add(SignItemBean info) {
		// Does nothing until setList has supplied a list.
		if (list != null) {
			list.add(info);
		}
	}
	
	public void add(List<SignItemBean> _list) {
		// Skips null or empty input and the case where no target list exists; otherwise it appends
		// items one at a time.
		if ((_list == null) || (_list.size() <= 0) || (list == null))
			return;
		for (SignItemBean info : _list)
			add(info);
	}
	
	public int getCount() {
		// A null list reports zero rows.
		return (list == null) ? 0 : list.size();
	}
	
	public SignItemBean getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.flea_mine_detail_item, null);
			holder.itemtitle = (TextView) convertView
					.findViewById(R.id.flea_text_id_res_deatil_title);
			holder.itemsg = (TextView) convertView
					.findViewById(R.id.flea_text_id_res_deatil_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SignItemBean info = getItem(position);
		// A null item leaves the recycled row's previous text in place.
		if(info != null){
			holder.itemtitle.setText(info.title);
			// Html.fromHtml turns the markup in outmsg into styled text, including any link spans.
			holder.itemsg.setText(Html.fromHtml(info.outmsg));
			// Without LinkMovementMethod the link spans would display but not respond to taps.
			holder.itemsg.setMovementMethod(LinkMovementMethod.getInstance());
		}

		return convertView;
	}
	
	public class Holder{
		TextView itemtitle;
		TextView itemsg;
	}
}
