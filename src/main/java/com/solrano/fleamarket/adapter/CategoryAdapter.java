/*
 * Lists product categories and acts on a tap according to the opening page. The hosting page
 * passes its list through setList and itself through setAct. getView binds each category name and
 * its click to choose, which reads the "from" extra. That extra decides between opening the trade
 * list filtered by that category and returning the choice as a result; in both cases the page is
 * finished.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.TradelistSearchAct;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.SclubCateBean;

import java.util.List;

/**
 * 商品类别列表. 点一个类别时按 CategoryAct 的 "from":
 * 1 (筛选页) 打开该类别的交易列表, 其他 (发布页为 2) 把 categoryid/categoryname 返回给调用方.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private ListView listview;
	/**
	 * Null until setAct is called; choose does nothing without it.
	 */
	private Activity act;
	private List<SclubCateBean> list;
	private LayoutInflater mInflater;

	public CategoryAdapter(Context context, ListView listview) {
		this.context = context;
		this.listview = listview;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<SclubCateBean> list) {
		this.list = list;
	}

	/**
	 * 选中后由这个 Activity 返回结果或跳转并关闭.
	 */
	public void setAct(Activity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public SclubCateBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled, and the holder saves repeated findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.flea_market_goods_classification_item, null);
			holder = new Holder();
			holder.layout = convertView.findViewById(R.id.id_ly_category_item);
			holder.name = (TextView) convertView.findViewById(R.id.flea_market_goods_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final SclubCateBean info = getItem(position);
		if (info != null) {
			holder.name.setText(info.name);
			// The listener is set again on every bind, so a recycled row always picks its current
			// category.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(info);
				}
			});
		}
		return convertView;
	}

	private void choose(SclubCateBean info) {
		if (act == null) {
			return;
		}
		Intent current = act.getIntent();
		// A missing intent or extra counts as 0, which takes the return-result branch.
		int from = current == null ? 0 : current.getIntExtra("from", 0);
		Intent intent = new Intent();
		if (from == 1) {
			// 带上筛选页传来的论坛和位置
			Bundle extras = current.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			intent.setClass(act, TradelistSearchAct.class);
			intent.putExtra("categoryid", info.cateid);
			intent.putExtra("title", info.name);
			act.startActivity(intent);
		} else {
			intent.putExtra("categoryid", info.cateid);
			intent.putExtra("categoryname", info.name);
			// The calling page reads categoryid and categoryname back from this RESULT_OK intent.
			act.setResult(Activity.RESULT_OK, intent);
		}
		// Both branches finish, so the category page leaves the back stack after any choice.
		act.finish();
	}

	class Holder {
		View layout;
		TextView name;
	}
}
