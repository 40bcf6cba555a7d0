/*
 * Renders single quoted replies as views, each with a nickname, a 1-based sequence number and the
 * reply's content built by DetailHelper. ReplyAdapter creates one per expand click and calls
 * getView directly with no parent to nest the results. setList must be called first, since it
 * obtains the inflater.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.ImageManage;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.RlyBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplyFloorAdapter extends BaseAdapter {

	private ExecutorService pool;
	private List<RlyBean> list;
	private ImageManage imageManage; // 图片处理工具类
	private Context context;
	List<RlyBean> all_list;
	boolean isshowAll = true;
	private LayoutInflater mInflater;

	public ReplyFloorAdapter(Context _context, ExecutorService _pool) {
		this.context = _context;
		this.pool = _pool;
	}
	/**
	 * Without a supplied executor, this constructor creates its own fixed pool of three threads
	 * for content building.
	 */
	public ReplyFloorAdapter(Context _context) {
		this(_context,null);
		pool=Executors.newFixedThreadPool(3);
	}

	/**
	 * Keeps the caller's list by reference and fetches the inflater getView needs.
	 */
	public void setList(List<RlyBean> _list) {
		this.list = _list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public void update() {
		super.notifyDataSetChanged();
	}

	public void insert(RlyBean info , int location) {
		if (this.list != null) {
			this.list.add(location, info);
		}
	}

	public void add(RlyBean info) {
		if (this.list != null) {
			this.list.add(info);
		}
	}

	public void add(List<RlyBean> _list) {
		if (_list == null || _list.size() <= 0 || this.list == null) {
			return;
		}
		for (RlyBean info : _list) {
			add(info);
		}
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public RlyBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class Holder{
		TextView nick;
		TextView floorid;
		ViewGroup layout;
		TextView content;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.flea_market_message_floor_item,null);
			holder.nick =(TextView)convertView.findViewById(R.id.reply_floor_nickname);
			holder.floorid=(TextView)convertView.findViewById(R.id.reply_floor_id);
			holder.layout=(ViewGroup)convertView.findViewById(R.id.layout_head);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		final RlyBean info = getItem(position);

		if (info != null) {
				holder.nick.setText(info.nick);
				// The label is position plus one, so index 0 is shown as 1.
				holder.floorid.setText(""+(position+1));
				// The row's root must be a ViewGroup. All of its children are removed and only the
				// header group is re-added, so a reused row holds just the header before new
				// content is appended.
				ViewGroup root=(ViewGroup)convertView;
				root.removeAllViewsInLayout();
				root.addView(holder.layout);

				// Appends the reply's content below the header on this adapter's executor.
				DetailHelper.createContentView(pool, context,"",info.contentlist, root, 2,null);
		}
		return convertView;
	}

}
