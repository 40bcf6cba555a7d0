/*
 * Supplies one thumbnail per trade attachment for the detail page. setList provides the
 * attachments, and getView chooses each image path and passes it, with the caller's executor and
 * the position, to CIM for display in a recycled or new ImageView.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicExBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 交易详情的图片附件条: 每个附件一张缩略图(prevpath, 没有时用 actpath).
 * TradeDetailAct 逐个调用 getView 把缩略图加到横向布局里.
 */
public class DetailExlistAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Executor supplied by the caller and passed to CIM with every image.
	 */
	private ExecutorService pool;
	private List<TopicExBean> list;
	private LayoutInflater mInflater;

	public DetailExlistAdapter(Context context, ExecutorService pool) {
		this.context = context;
		this.pool = pool;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<TopicExBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TopicExBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.detail_exlist_image, null);
			image = (ImageView) convertView.findViewById(R.id.detail_exlist_image_item);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}

		TopicExBean bean = getItem(position);
		if (bean != null) {
			// A null or empty prevpath falls back to actpath; for example, prevpath "" and actpath
			// "a.jpg" shows a.jpg.
			String url = TextUtils.isEmpty(bean.prevpath) ? bean.actpath : bean.prevpath;
			// Called on every bind, including for recycled views, so the view gets the image for
			// its current position.
			CIM.from(context).displayImage(context, image, url, R.drawable.default_show_pic, pool, position);
		}
		return convertView;
	}
}
