/*
 * Feeds a ListView with one row per TopicBean, showing a preview image, the title with a category
 * or pinned icon, a distance or a topic label, an address and a relative time. setList must run
 * before the list is shown, because it supplies both the backing list and the inflater that
 * getView uses. Later add calls append items whose topicid has not been seen yet, and update asks
 * the ListView to redraw. Tapping a row opens TradeDetailAct for that row's topic.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarket.task.AsyncImageLoader;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TradelistAdapter extends BaseAdapter {
	private List<TopicBean> list = null;
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	private Resources resources = null;
	private LayoutInflater mInflater;
	/**
	 * 1：按回复时间显示，其他：按发布时间显示
	 */
	private int orderby;
	private ListView listview;
	private ExecutorService pool;
	/**
	 * Used as a set: the keys are the topicids already in the list and the values are always null,
	 * so add can reject a topic that is already present.
	 */
	private Map<Integer, Object> keylist;

	public TradelistAdapter(Context _context, ListView _listview,
			ExecutorService _pool) {
		this.context = _context;
		this.listview = _listview;
		asyncImageLoader = new AsyncImageLoader(true);
		resources = this.context.getResources();
		this.pool = _pool;
		this.keylist = new HashMap<Integer, Object>();
	}

	public void setOrderBy(int _orderby) {
		this.orderby = _orderby;
	}

	/**
	 * The list is kept by reference, so later add calls append to the caller's own list.
	 * Duplicates already inside _list stay in it; only keylist collapses them.
	 */
	public void setList(List<TopicBean> _list) {
		list = _list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// setList always replaces the list reference and clears keylist, which is then rebuilt
		// from the ids of a non-empty list.
		keylist.clear();
		if (_list != null && _list.size() > 0) {

			for (int i = 0; i < _list.size(); i++) {
				TopicBean tb = _list.get(i);
				if (tb != null && !keylist.containsKey(tb.topicid)) {
					keylist.put(tb.topicid, null);
				}

			}
		}

	}

	public void update() {
		super.notifyDataSetChanged();
	}

	/**
	 * Does nothing for a null item or before setList has supplied a non-null list. For example,
	 * adding topicid 7 twice appends it only once.
	 */
	public void add(TopicBean info) {
		if (list != null && info != null) {
			if (!keylist.containsKey(info.topicid)) {
				keylist.put(info.topicid, null);
				list.add(info);
			}
		}
	}

	/**
	 * Each element goes through add(TopicBean), so the same duplicate check applies to every item.
	 * The caller still has to call update to refresh the view.
	 */
	public void add(List<TopicBean> _list) {
		if (_list != null && _list.size() > 0 && list != null) {
			for (TopicBean info : _list) {
				add(info);
			}
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not topicids, so the same topic can get a different id after the
		// list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are looked up once per inflated row and cached in a Holder tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.flea_market_vicinity_item, null);
			holder = new Holder();
			holder.pic = (ImageView) convertView
					.findViewById(R.id.market_shown_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.market_goods_description);
			holder.distance = (TextView) convertView
					.findViewById(R.id.good_distance_id);
			holder.location = (TextView) convertView
					.findViewById(R.id.goods_location_id);
			holder.publishtime = (TextView) convertView
					.findViewById(R.id.item_information_published);
			holder.piclayout = convertView
					.findViewById(R.id.market_shown_pic_layou_id);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final TopicBean info = getItem(position);
		if (info != null) {
			View view = convertView.findViewById(R.id.tradelist_item);
			if (view != null) {

				// A new listener is set on every bind so that a recycled row opens the topic it
				// shows now, not the one it was first built for. It passes the topicid and a from
				// value of 1.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int topicid = info.topicid;
						Intent t = new Intent(context, TradeDetailAct.class);
						t.putExtra("topicid", topicid);
						t.putExtra("from", 1);
						context.startActivity(t);
					}
				});
			}

			String imageUrl = info.prevpath;
			// When there is no preview path, both the image and its container are hidden, so a
			// recycled row does not keep the previous item's picture.
			if (!TextUtils.isEmpty(imageUrl) && imageUrl != null) {
				CIM.from(context).displayImage(context, holder.pic, imageUrl,
						R.drawable.default_show_pic, pool, position, null);
				holder.piclayout.setVisibility(View.VISIBLE);
				holder.pic.setVisibility(View.VISIBLE);
			} else {
				holder.piclayout.setVisibility(View.GONE);
				holder.pic.setVisibility(View.GONE);
			}

			// Pinned items get the pin icon here. The category icon step further down is skipped
			// for them, so this icon is not overwritten.
			if (info.istop > 0) {
				SystemUtil.setCompoundDrawables(context, holder.title,
						R.drawable.ace_ico_item_label_ding_img, 1);
			}
			Drawable drawable = null;
			boolean huati = false;
			// Category ids 25, 26, 27, 28, 37 and 38 each pick a tag icon. Id 21 and any other id
			// leave drawable null and mark the row as a topic, whose distance text is replaced
			// below.
			switch (info.cid) {
			// 购买
			case 25:
				drawable = resources
						.getDrawable(R.drawable.ico_tag_gou_img);
				break;
			// 求职
			case 37:

				drawable = resources
						.getDrawable(R.drawable.ico_tag_qiuzhi_img);

				break;
			case 26:
				// 出售
				drawable = resources
						.getDrawable(R.drawable.ico_tag_shou_img);

				break;
			case 27:
				// 交换
				drawable = resources
						.getDrawable(R.drawable.ico_tag_huan_img);

				break;

			case 28:
				// 兼职
				drawable = resources
						.getDrawable(R.drawable.ico_tag_jianzheng_img);

				break;
			case 38:
				// 招聘
				drawable = resources
						.getDrawable(R.drawable.ico_tag_zhaopin_img);

				break;
			case 21:
				// 话题
				huati = true;
				break;
			default:
				huati = true;
				break;
			}
			holder.title.setText(info.title);
			holder.distance.setText(SystemUtil.getMtoKM(info.distance) + "km");

			if (info.addr != null) {
				holder.location.setText(info.addr);
				holder.location.setVisibility(View.VISIBLE);
				Log.v("ceshi", "----------------" + info.addr.length());
			} else {
				holder.location.setVisibility(View.GONE);
			}

			long datetime = 0;
			// An orderby of 1 shows the reply time and any other value shows the creation time.
			// The value is divided by 1000 before conversion, so 90000 becomes 90.
			if (orderby == 1) {
				datetime = info.rlydate;

			} else {
				datetime = info.credate;

			}
			holder.publishtime.setText(SystemUtil
					.getInterval(SystemUtil.TimeStamp2Date(datetime / 1000)));
			// INVISIBLE keeps the address row's space in the layout, unlike the GONE used above
			// when addr is null.
			if (huati) {
				holder.distance.setText("话题");
				holder.location.setVisibility(View.INVISIBLE);
			} else if (info.addr != null) {
				holder.location.setVisibility(View.VISIBLE);
			}
			// Setting or clearing the left icon on every non-pinned bind removes an icon left
			// behind by an earlier item on a recycled row. The bounds must be set first because
			// setCompoundDrawables uses them as given.
			if (info.istop <= 0) {
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					holder.title.setCompoundDrawables(drawable, null, null,
							null);
				} else {
					holder.title.setCompoundDrawables(null, null, null, null);
				}
			}

		}

		return convertView;

	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	private class Holder {
		View piclayout;
		ImageView pic;
		TextView title;
		TextView distance;
		TextView location;
		TextView publishtime;
	}
}
