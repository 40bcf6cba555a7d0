/*
 * Adapts a list of reply notifications (RlyPushBean) to rows that show the replier's avatar, nick,
 * quoted text, reply text and relative time. setList, add, addPre and add(List) change the list
 * and use keylist of replyid strings so one reply is held only once. None of them notify the view,
 * so callers call update afterwards. Each inflated row keeps a HomeListItemBean bound to its
 * avatar ImageView. getView sets that bean's position and URL, and startLoadLimitItems later
 * starts loading for the beans whose position is near the visible range. A click on a row sends
 * message 10 with the bean to the Handler given by setHandle.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.BaseApplication;
import com.solrano.fleamarket.bean.HomeListItemBean;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.RlyPushBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class GoodTopicAdapter extends BaseAdapter {
	private Activity context;
	private List<RlyPushBean> list = null;
	private LayoutInflater mInflater;

	private float imgHeightScale = 1.0f;
	private ExecutorService pool;
	/**
	 * Holds the replyid strings already in list. Only the keys matter; every put stores null as
	 * the value.
	 */
	private Map<String, Object> keylist;

	/**
	 * Has one entry per inflated row view, not per data item. It grows only when getView inflates,
	 * so its size follows the number of row views the ListView creates.
	 */
	private List<HomeListItemBean> homeListItemBeanList = new ArrayList<HomeListItemBean>();
	/**
	 * When true, getView starts avatar loading as it binds a row; otherwise loading waits for
	 * startLoadLimitItems.
	 */
	boolean autoLoadFirstPageImgs = false;
	
	public GoodTopicAdapter(Activity context, List<RlyPushBean> list,
			ExecutorService pool) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pool = pool;
		keylist = new HashMap<String, Object>();
	}

	public void setList(List<RlyPushBean> list) {
		this.list = list;
		// keylist is cleared before an empty or null list returns, so the keys from the previous
		// list do not block add.
		keylist.clear();
		if (list == null || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			RlyPushBean tb = list.get(i);
			// The skip test looks up the same replyid key that is stored below.
			if (tb == null || keylist.containsKey(tb.replyid + ""))
				continue;
			// The key here is replyid, the same key add and addPre check and store, so a reply
			// loaded by setList is matched when the same reply comes through add.
			keylist.put(tb.replyid + "", null);
		}
	}

	public void update() {
		super.notifyDataSetChanged();
	}

	/**
	 * Appends only when list and info are non-null and the replyid is not yet in keylist. The key
	 * is stored before the append.
	 */
	public void add(RlyPushBean info) {
		if (list == null || info == null || keylist.containsKey(info.replyid + ""))
			return;
		keylist.put(info.replyid + "", null);
		list.add(info);
	}

	/**
	 * Uses the same duplicate rule as add but inserts at index 0, so newer replies appear first.
	 */
	public void addPre(RlyPushBean info) {
		if (list == null || info == null || keylist.containsKey(info.replyid + ""))
			return;
		keylist.put(info.replyid + "", null);
		list.add(0, info);
	}

	/**
	 * Adds one at a time through add, so duplicates inside infos and against keys already held are
	 * both dropped.
	 */
	public void add(List<RlyPushBean> infos) {
		if (infos == null || infos.size() <= 0 || list == null)
			return;
		for (RlyPushBean info : infos) {
			add(info);
		}
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, so the ListView asks for no rows and getItem is not reached
		// through it.
		return list == null ? 0 : list.size();
	}

	@Override
	public RlyPushBean getItem(int position) {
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
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.flea_market_rely_item, null);

			holder.nick = (TextView) convertView
					.findViewById(R.id.flea_market_details_use_nick);
			holder.useravatar = (ImageView) convertView
					.findViewById(R.id.flea_market_details_use_head);
			holder.publishtime = (TextView) convertView
					.findViewById(R.id.flea_goods_message_time);
			// The bean is made once per row view and reused on every rebind of that view. It loads
			// images into the avatar ImageView only.
			holder.homeListItemBean = new HomeListItemBean(context);
			holder.homeListItemBean.setPool(pool)
					.setImgviews(new ImageView[] { holder.useravatar })
					.setPosition(position);
			homeListItemBeanList.add(holder.homeListItemBean);
			holder.topicTitle = (TextView) convertView
					.findViewById(R.id.flea_goods_message_content);
			holder.layout=(View)convertView.findViewById(R.id.id_rely_layout);
			holder.floor_layout=(LinearLayout)convertView.findViewById(R.id.flea_goods_message_floor);
			holder.rly_msg=(TextView)convertView.findViewById(R.id.flea_goods_message_rly);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RlyPushBean info = getItem(position);
		if (info != null) {
			
			  Log.v("headimg", "info.headimg"+info.headimg);
			 if(TextUtils.isEmpty(info.headimg)){
				 holder.useravatar.setImageResource(R.drawable.picture_default_small_img);
				 // Position -1 keeps startLoadLimitItems from loading an old URL into this
				 // recycled row, because the range it checks never starts below 0.
				 holder.homeListItemBean.setPosition(-1);
			 }else{
				 HomeListItemBean item = holder.homeListItemBean;
				 // The recycled bean gets this row's position and URL, and its old bitmap is
				 // cleared before any new load.
				 item.setPosition(position).setUrls(new String[]{info.headimg})
				.clearInitialBitmap();
				System.out.println("设置imgaview    homeListItemBean："+info.headimg+"| autoLoadFirstPageImgs:"+ autoLoadFirstPageImgs);

				if (autoLoadFirstPageImgs) {//只自动加载第一页
					item.startLoadOneItem();
					System.out.println("设置imgaview    第一页开始load："+info.headimg);
				}
			 }
									
			 holder.nick.setText(info.nick);
			 // flag 1 picks the prefix for a reply to the user's post; any other value picks the
			 // prefix for a reply to the user's reply.
			 if(info.flag==1){
				 holder.topicTitle.setText("回复我的帖子:" + info.quote_content);
			 }else{
				 holder.topicTitle.setText("回复我的回帖:" + info.quote_content);
			 }			 
			    holder.publishtime.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(info.writetime / 1000)));
			    holder.publishtime.setVisibility(View.VISIBLE);
			    holder.rly_msg.setText("回复说:" + info.act_content);
		   // A new listener is set on every bind so it captures this row's info. The message, with
		   // what 10 and the RlyPushBean as obj, is sent only after setHandle has supplied a
		   // Handler.
		   holder.layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.v("msgadapter", "...............click...");
				if(handle!=null){
					handle.obtainMessage(10,info).sendToTarget();
				}
			}
		 });
		}
		return convertView;
	}
     private Handler handle;
     int type;
	private class Holder {
		HomeListItemBean homeListItemBean;
		TextView nick;
		ImageView useravatar;// 头像
		View layout;
		TextView publishtime;
		TextView topicTitle;// 标题
		TextView rly_msg;
		LinearLayout floor_layout;
	}

	/**
	 * Removes by index without touching keylist, so add and addPre keep skipping the removed
	 * replyid until setList rebuilds the keys.
	 */
	public void remove(int position) {
		if (list != null)
			list.remove(position);
	}

	/**
	 * Widens the visible range by two rows on each side and clamps it to the list. For example,
	 * first 5 and last 9 with 10 items gives 3 to 11, clamped to 3 to 9; a first visible row of 1
	 * gives start -1, clamped to 0.
	 */
	public void startLoadLimitItems(ListView listview) {
		try {
			if (listview != null && homeListItemBeanList.size() > 0) {
				int start = listview.getFirstVisiblePosition() - 2;
				int end = listview.getLastVisiblePosition() + 2;
				if (start < 0) {
					start = 0;
				}
				if (list != null) {
					// With an empty list end becomes -1, so no bean falls in range.
					if (end >= list.size()) {
						end = list.size() - 1;
					}
				}
				for (HomeListItemBean bean : homeListItemBeanList) {
					System.out.println("startLoadLimitItems----------------------position-"
							+ bean.position + "  | start " + start + "  end:"
							+ end);
					// Each bean's failure is caught separately so the remaining beans still start
					// loading.
					try {
						if (null != bean && bean.position >= start
								&& bean.position <= end) {
							System.out.println("startLoadLimitItems-----------------------"
									+ bean.position);
							bean.startLoadOneItem();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	



	/**
	 * Width is a third of the screen width after subtracting the doubled padding. For example,
	 * with a screen width of 1080 and padding of 60 px, the width is 340, and at scale 1.0 the
	 * height is also 340. A width at or below zero falls back to 100.
	 */
	private int[] getItemImgMaxSize() {
		int maxWidth = 0;
		int maxHeight = 0;
		int[] size = null;
		{
			int dimenpaddingleft = (int) (2 * context.getResources()
					.getDimension(
							com.solrano.sendtopic.R.dimen.chat_item_lly_padding_left));
			dimenpaddingleft = SystemUtil.dip2px(context, dimenpaddingleft);
			maxWidth = (BaseApplication.width - dimenpaddingleft) / 3;
			if (maxWidth <= 0) {
				maxWidth = 100;
			}
			if (maxWidth > 0) {
				maxHeight = (int) (maxWidth * imgHeightScale);
			} else {
				int dimen = (int) context.getResources().getDimension(
						R.dimen.market_shown_pic_height);
				maxHeight = SystemUtil.dip2px(context, dimen);
			}
			size = new int[] { maxWidth, maxHeight };
		}
		return size;
	}

	/**
	 * Affects only rows bound after the call; rows already shown are not reloaded.
	 */
	public void setAutoLoadFirstPageImgs(boolean autoLoadFirstPageImgs) {
		this.autoLoadFirstPageImgs = autoLoadFirstPageImgs;
	}

	
	public void setType(int type) {
		this.type = type;
	}

	public void setHandle(Handler handle) {
		this.handle = handle;
	}
}
