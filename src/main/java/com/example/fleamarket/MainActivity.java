/*
 * Builds a browsable index of layout resources: onCreate fills listall with title and layout-id
 * pairs through addItem, hands that same list to listAdapter, and shows it in a ListView. Each row
 * is a TextView, and clicking it starts MainActivityDetail with the row's layout id in the "rid"
 * extra, so that screen inflates the chosen layout. This activity's own content view can also be
 * swapped by launching it with a "rid" extra. mContext holds this activity, and the inner adapter
 * uses it to build views and start activities.
 */
package com.example.fleamarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.login.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Assigned in onCreate before the adapter exists, because listAdapter uses it both to create
	 * rows and to launch the detail screen.
	 */
	public Context mContext; 
	/**
	 * Rows in insertion order. The adapter keeps this same list object, so row positions index
	 * straight into it. Duplicate layout ids are allowed, as with the two entries that use
	 * flea_market_chose_location.
	 */
	public List<Item> listall = new ArrayList<Item>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext=this;
		
		int rid = R.layout.activity_main;
	
		Intent intent = this.getIntent();
		if(intent!=null){
			// A missing extra falls back to activity_main. Whichever layout is set must contain a
			// ListView with id app_list for the lookup below to work.
			rid = intent.getIntExtra("rid", R.layout.activity_main);
		}
		
		setContentView(rid);
		ListView listview = (ListView) findViewById(com.solrano.fleamarketfs.R.id.app_list);
		// The order of these calls is the order of the rows on screen.
		addItem("主页", com.solrano.fleamarketfs.R.layout.activity_home);
		addItem("主页下面的切换导航", com.solrano.fleamarketfs.R.layout.incluide_bottom_mainnav);
		addItem("附近页面的头部", com.solrano.fleamarketfs.R.layout.include_main_head);
		addItem("附近页", com.solrano.fleamarketfs.R.layout.flea_market_vicinity);
		addItem("附近页list的item项", com.solrano.fleamarketfs.R.layout.flea_market_vicinity_item);
		addItem("普通带返回按钮的头部", com.solrano.fleamarketfs.R.layout.include_normal_head);
		addItem("跳骚物品详细内页", com.solrano.fleamarketfs.R.layout.flea_market_item_details);
		addItem("物品详情，留言的item项", com.solrano.fleamarketfs.R.layout.flea_market_message_item);
		addItem("查看商品大图", com.solrano.fleamarketfs.R.layout.fleamarket_see_goods_pic);
		addItem("查看地图的头部", com.solrano.fleamarketfs.R.layout.incluede_map_head);
		addItem("查看地图", com.solrano.fleamarketfs.R.layout.fleamarket_see_map);
		addItem("编辑发布页", com.solrano.fleamarketfs.R.layout.flea_market_publish);
		addItem("发布页长传照片的样子", com.solrano.fleamarketfs.R.layout.include_flea_item_pic_up);
		addItem("编辑发布页的头部", com.solrano.fleamarketfs.R.layout.include_information_publish_head);
		addItem("询问提示两个按钮", com.solrano.fleamarketfs.R.layout.tips_asking_two_btn);
		addItem("选择位置", com.solrano.fleamarketfs.R.layout.flea_market_chose_location);
		addItem("选择位置的头部", com.solrano.fleamarketfs.R.layout.include_search_location);
		addItem("选择类型", com.solrano.fleamarketfs.R.layout.flea_market_chose_type);
		addItem("类型的item项", com.solrano.fleamarketfs.R.layout.flea_market_goods_classification_item);
		addItem("选择交易方式", com.solrano.fleamarketfs.R.layout.flea_market_chose_exchange_method);
		addItem("筛选", com.solrano.fleamarketfs.R.layout.flea_market_filter);
		addItem("筛选查看页", com.solrano.fleamarketfs.R.layout.flea_market_filter_view);
		addItem("切换位置", com.solrano.fleamarketfs.R.layout.flea_market_chose_location);
		addItem("切换位置的item项", com.solrano.fleamarketfs.R.layout.flea_market_location_item);
		addItem("我的", com.solrano.fleamarketfs.R.layout.flea_market_mine);
		addItem("我的页面的item项", com.solrano.fleamarketfs.R.layout.flea_market_mine_item);
		addItem("设置页面", com.solrano.fleamarketfs.R.layout.flea_market_setup);
		addItem("关于我们", com.solrano.fleamarketfs.R.layout.flea_market_set_up_about_us);
		addItem("版本更新提示", com.solrano.fleamarketfs.R.layout.tips_new_type);
		addItem("拍摄", com.solrano.fleamarketfs.R.layout.flea_market_shooting);
		addItem("完成拍摄后", com.solrano.fleamarketfs.R.layout.flea_market_finish_shoot);
		addItem("我的相册", com.solrano.fleamarketfs.R.layout.flea_market_get_gallery);
		addItem("相册的item项", com.solrano.fleamarketfs.R.layout.flea_market_get_gallery_item);
		addItem("选择相册里面的布局", com.solrano.fleamarketfs.R.layout.flea_market_get_gallery_pic);
		addItem("相册里面每张照片的样子", com.solrano.fleamarketfs.R.layout.flea_market_chose_pic_item);
		addItem("编辑帖子页", com.solrano.fleamarketfs.R.layout.flea_market_editor);
		addItem("签到详情", com.solrano.fleamarketfs.R.layout.flea_mine_registration_detail);
		addItem("签到详情item", com.solrano.fleamarketfs.R.layout.flea_mine_detail_item);
		listAdapter adapter = new listAdapter(listall);
		listview.setAdapter(adapter);
	}
	/**
	 * Reads the list it was given on every call, so a row's position is also its index into the
	 * list.
	 */
	public class listAdapter extends BaseAdapter{
		public List<Item> list;
		public listAdapter(List<Item> infoList){
			list =infoList;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since Item has no id of its own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mtextview = null;
			// Only a new TextView gets its size, padding and colour. A recycled view keeps the
			// styling it already has and only gets new text.
			if(convertView == null)
			{
				mtextview = new TextView(mContext);  
	            mtextview.setTextSize ( 18 ); 
	            mtextview.setPadding(10, 20, 10, 20);
	            mtextview.setTextColor(mContext.getResources().getColor(com.solrano.share.R.color.gray_33));
			}else{
				mtextview=(TextView)convertView;
			}
			mtextview.setText(list.get(position).title);
			// The listener is replaced on every bind, so a recycled view opens the layout for its
			// current position rather than the one it first showed.
			mtextview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MainActivityDetail.class);
					// CLEAR_TOP clears the task back to an existing MainActivityDetail instead of
					// stacking another copy on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("rid", list.get(position).rid);
					mContext.startActivity(intent);
				}
			});
			return mtextview;
		}

	}
	public class Item
	{
		public String title;
		public int rid;//android布局文件 资源id
	}
	
	/**
	 * Appends one row. Rows added after the adapter is set would need notifyDataSetChanged before
	 * the ListView shows them.
	 */
	public void addItem(String title,int layout_id)
	{
		Item item = new Item();
		item.title = title;
		item.rid =  layout_id ;
		listall.add(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu be shown, though nothing is added to it.
		return true;
	}
}
