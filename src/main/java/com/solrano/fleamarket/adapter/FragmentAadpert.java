/*
 * Binds TopicBean entries to rows showing an image, title, distance, place and time, and opens
 * TradeDetailAct for a tapped row. setList replaces the list and rebuilds keylist, the set of
 * topic ids already held. add appends only entries whose id is not yet held, so later pages skip
 * repeats. Images load through CIM on the given thread pool. Callers must call setList before the
 * first getView, and call update after adding so the view redraws.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

public class FragmentAadpert extends BaseAdapter{

	private Context context;
	private List<TopicBean> list = null;
	private LayoutInflater mInflater;
	private Resources resources = null;
	private AsyncImageLoader  asyncImageLoader;
	/**
	 * Used as a set of topic ids: only the keys matter, and each value is null.
	 */
	private Map<Integer,Object> keylist;
	private ExecutorService pool;
	private ListView listView;
	private int orderby;

	public FragmentAadpert(Context _context,ListView listView,ExecutorService _pool){
		context = _context;
		asyncImageLoader = new AsyncImageLoader(true);
		resources = context.getResources();
		pool=_pool;
		this.listView = listView;
		keylist = new HashMap<Integer,Object>();
	}

	public void setOrderBy(int _orderby){
		orderby=_orderby;
	}
	/**
	 * The inflater is created here, so getView throws if setList was never called. keylist is
	 * cleared and rebuilt from the ids of a non-empty list.
	 */
	public void setList(List<TopicBean> _list){
		list = _list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keylist.clear();
		if(_list != null&& _list.size() >0){
			for(int i= 0; i < _list.size(); i++){
				TopicBean tb = _list.get(i);
				if(tb != null && !keylist.containsKey(tb.topicid)){
					keylist.put(tb.topicid, null);
				}
			}
			
		}
	}
	/**
	 * add does not redraw, so callers run this after adding.
	 */
	public void update(){
		super.notifyDataSetChanged();
	}
	
	/**
	 * An entry is dropped if it is null, if no list has been set, or if its id is already held, so
	 * adding ids 3 and 3 keeps one.
	 */
	public void add(TopicBean info){
		if(list != null && info != null && !keylist.containsKey(info.topicid)){
			
			keylist.put(info.topicid, null);
			list.add(info);
		}
	}
	
	/**
	 * Goes through the single-entry add, so duplicates inside _list are dropped too.
	 */
	public void add(List<TopicBean> _list){
		if(_list != null && _list.size() > 0&& list != null ){
			for(TopicBean info : _list)
				add(info);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		Holder holder;
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.flea_market_vicinity_item, null);
			holder = new Holder();
			holder.pic = (ImageView)convertView.findViewById(R.id.market_shown_pic);
			holder.title =(TextView)convertView.findViewById(R.id.market_goods_description);
			holder.distance=(TextView)convertView.findViewById(R.id.good_distance_id);
			holder.location = (TextView)convertView.findViewById(R.id.goods_location_id);
			holder.publishtime = (TextView)convertView.findViewById(R.id.item_information_published);
			holder.piclayout = convertView.findViewById(R.id.market_shown_pic_layou_id);
			convertView.setTag(holder);
		}else{
			holder  = (Holder) convertView.getTag();
		}
		final TopicBean info = getItem(position);
		if(info != null){
			View view = convertView.findViewById(R.id.tradelist_item);
			if(view != null){
				// The listener is set on each bind so it opens the topic at this position, with
				// from passed as 1.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int topicid = info.topicid;
						Intent intent = new Intent(context,TradeDetailAct.class);
						intent.putExtra("topicid", topicid);
						intent.putExtra("from", 1);
						context.startActivity(intent);
					}
				});
			}
			String imageUrl = info.prevpath;
			// Rows without a preview path hide both the picture and its frame, so a recycled row
			// shows no old image.
			if(!TextUtils.isEmpty(imageUrl)){
				
				CIM.from(context).displayImage(context, holder.pic, imageUrl, R.drawable.default_show_pic, pool, position,null);
				holder.piclayout.setVisibility(View.VISIBLE);
				holder.pic.setVisibility(View.VISIBLE);
			}else{
				holder.piclayout.setVisibility(View.GONE);
				holder.pic.setVisibility(View.GONE);
			}
			int tag = 1;
			// An entry with istop above 0 gets the ding label through SystemUtil, and the category
			// icon below is then skipped.
			if( info.istop > 0 ){
				SystemUtil.setCompoundDrawables(context, holder.title,R.drawable.ace_ico_item_label_ding_img, tag);
			}	
			boolean huati = false;
			Drawable drawable = null;
			// 按分类选择标签图标，话题及未知分类不显示图标
			switch(info.cid){
			case 25:
				drawable = resources.getDrawable(R.drawable.ico_tag_gou_img);
				break;
			case 27:
				drawable = resources.getDrawable(R.drawable.ico_tag_huan_img);
				break;
			case 28:
				drawable = resources.getDrawable(R.drawable.ico_tag_jianzheng_img);
				break;
			case 26:
				drawable = resources.getDrawable(R.drawable.ico_tag_shou_img);
				break;
			case 21:
				huati = true;
				break;
			default:
				huati = true;
				
			}
		
			holder.title.setText( info.title);
			// getMtoKM formats the distance, and a km suffix is added.
			holder.distance.setText(SystemUtil.getMtoKM(info.distance)+"km");
			if(!TextUtils.isEmpty(info.addr)){
				holder.location.setText(info.addr);
				holder.location.setVisibility(View.VISIBLE);
			}else{
				holder.location.setText("");
				holder.location.setVisibility(View.GONE);
			}
			long datetime = info.rlydate;
			// rlydate is divided by 1000 before TimeStamp2Date, so 90000 becomes 90, and
			// getInterval turns the date into the shown text.
			holder.publishtime.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(datetime/1000)));
			
			// This runs after the address handling, so for huati it overrides the distance text
			// and the location visibility set above.
			if(huati){
				holder.distance.setText("话题");
				holder.location.setVisibility(View.INVISIBLE);
			}else{
				holder.location.setVisibility(View.VISIBLE);
			}
			// This only runs for istop 0 or below. The else branch clears the icon so a reused row
			// does not keep the previous entry's icon.
			if(info.istop <= 0){
				if(drawable != null ){
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					holder.title.setCompoundDrawables(drawable, null, null, null);
				}else{
					holder.title.setCompoundDrawables(null, null,
							null, null);
				}
			}
		}
		return convertView;
	}

/**
 * Caches the row views in the row tag.
 */
private class Holder{
	ImageView pic;
	TextView title;
	TextView distance;
	TextView location;
	TextView publishtime;
	View piclayout;
}
}
