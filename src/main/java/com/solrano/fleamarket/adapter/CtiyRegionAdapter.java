/*
 * Shows areas as a grid of buttons and highlights the area whose id matches the one given at
 * construction. A tap passes that area's bean to the listener set through setListener; taps before
 * a listener is set are ignored.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.SclubAreaBean;

import java.util.List;

/**
 * 区域交易的地区格子. 当前选中的地区(areaid)高亮, 点击交给 RegionItemOnclickListener.
 */
public class CtiyRegionAdapter extends BaseAdapter {
	private Context context;
	private List<SclubAreaBean> list;
	/**
	 * The area to highlight, fixed when the adapter is created.
	 */
	private int areaid;
	private LayoutInflater mInflater;
	private RegionItemOnclickListener listener;

	public CtiyRegionAdapter(Context context, List<SclubAreaBean> list, int areaid) {
		this.context = context;
		this.list = list;
		this.areaid = areaid;
		mInflater = LayoutInflater.from(context);
	}

	public void setListener(RegionItemOnclickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SclubAreaBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn;
		// The button is stored as the tag, so a recycled cell reuses it without another lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_btn, null);
			btn = (Button) convertView.findViewById(R.id.city_btn);
			convertView.setTag(btn);
		} else {
			btn = (Button) convertView.getTag();
		}

		final SclubAreaBean bean = getItem(position);
		if (bean != null) {
			btn.setText(bean.areaname);
			// 格子会复用, 每次都重设背景
			if (bean.areaid == areaid) {
				btn.setBackgroundResource(R.drawable.fjtz_qyjy_btn_foc);
			} else {
				btn.setBackgroundResource(R.drawable.fjtz_qyjy_btn_nor);
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps made before setListener are dropped.
					if (listener != null) {
						listener.onclick(bean);
					}
				}
			});
		}
		return convertView;
	}

	public interface RegionItemOnclickListener {
		public void onclick(SclubAreaBean bean);
	}
}
