/*
 * Shows a location-switch screen with three ways out: a read-only search box that opens SearchAct,
 * a map button that opens ChooseLocationAct, and a fixed list of forum entries shown through
 * HotForumAdapter. The small header label shows the address last chosen in ChooseLocationAct; if
 * there is none, it shows the street and number of the last saved location, and it is hidden when
 * both are empty. When the adapter reports a click through itemListener, the last saved location
 * is packed into an intent for TradelistAct. The same data is also written into BaseApplication's
 * shared fields.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;
import com.solrano.fleamarket.adapter.HotForumAdapter;
import com.solrano.fleamarket.bean.HotForumInfo;
import com.solrano.fleamarket.bean.LocationInfo;
import com.solrano.fleamarket.bean.MyCityInfo;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarketfs.R;

import java.util.ArrayList;
import java.util.List;

public class TradeFilterLocationAct extends BaseActivity {

	private Button flea_btn_find_location_on_map,flea_btn_find_location_my_id;
	private ListView fleat_cutover_location_list_id;
	/**
	 * Set in initEvent from the incoming degrees scaled by 1E6, so 22.5 becomes 22,500,000; a
	 * missing extra reads as 0, and the -1 default stays only when there is no intent.
	 */
	private double longitude = -1, latitude = -1;

	MKSearch mSearch = null;// 搜索模块，也可去掉地图模块独立使用
	private EditText ace_edit_search_type_id;
	private TextView zhantai_icon;
	

	/**
	 * ①内部类回调接口 fleat_cutover_location_list_id 进入相应论坛
	 */
	private HotForumAdapter.MyLocationListener itemListener = new HotForumAdapter.MyLocationListener() {
		@Override
		public void onClick(int id) {
			Intent intent = new Intent(context, TradelistAct.class);

			 // If no location has been saved yet, nothing is started and the click has no effect.
			 LocationInfo location=SetUp.getLastLocationInfo( TradeFilterLocationAct.this.context);
			 if (location != null) {
				 intent.putExtra("lat", location.lat);
				 intent.putExtra("lon", location.lon);
				 intent.putExtra("addrstr", location.addstr);
				 intent.putExtra("orderby", 0);
				 intent.putExtra("province", location.province);
				 intent.putExtra("city", location.city);
				 intent.putExtra("district", location.district);
				 intent.putExtra("street", location.street);
				 intent.putExtra("streetNumber", location.streetNumber);
				 
				 // Title falls back from street to district to city; with an empty street and a
				 // non-empty district, the district becomes the title.
				 if(!TextUtils.isEmpty(location.street)){
					 intent.putExtra("title", location.street);
				 }else{
					 if (!TextUtils.isEmpty(location.district)) {
						 intent.putExtra("title", location.district);
					 }else{
						 intent.putExtra("title", location.city);
					 }
				 }
				 intent.putExtra("forumid", 0);
				 // Taken after every extra above is added, so the shared bundle holds the full set
				 // together with the forum id of 0.
				 BaseApplication.bundles=intent.getExtras();
				 BaseApplication.isChangeTrade=true;
				 BaseApplication.currentForumId=0;
				 //定位后清空已选的地址
				 ChooseLocationAct.FiterTopicLastLocation = "";
				 startActivity(intent);
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_cutover_location_new);
		backkeyExit=false;
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		if (headtitle != null) {
			headtitle.setText("切换位置");
		}
		zhantai_icon=(TextView) findViewById(R.id.zhantai_icon);
		flea_btn_find_location_on_map = (Button) findViewById(R.id.flea_btn_find_location_on_map);
		flea_btn_find_location_my_id=(Button) findViewById(R.id.flea_btn_find_location_my_id);
		fleat_cutover_location_list_id = (ListView) findViewById(R.id.fleat_cutover_location_list_id);
		
		 ace_edit_search_type_id=(EditText) findViewById(R.id.ace_edit_search_type_id);
			// The box cannot take focus or show a cursor, so a tap only fires the click listener
			// that opens the search screen and never brings up typing.
			ace_edit_search_type_id.setCursorVisible(false);
			ace_edit_search_type_id.setFocusable(false);
			ace_edit_search_type_id.setFocusableInTouchMode(false);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		Intent intent = getIntent();
		if (intent != null) {
			latitude = intent.getDoubleExtra("lat", 0) * 1E6;
			longitude = intent.getDoubleExtra("lon", 0) * 1E6;
		}
		
		/**
		 * 在地图上找找
		 */
		flea_btn_find_location_on_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择所在地
				Intent inte_location = new Intent(context, ChooseLocationAct.class);
				Intent intent = getIntent();
				if (intent != null) {
					// Forwards whatever location and filter extras this screen received, so
					// ChooseLocationAct starts from the same context.
					inte_location.putExtras(intent.getExtras());
				}
				// Tags the request with from=3 for ChooseLocationAct.
				inte_location.putExtra("from", 3);
				startActivity(inte_location);
			}
		});
		
		 ace_edit_search_type_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 交易列表搜索入口
					Intent intent = new Intent(context, SearchAct.class);
					Bundle bundle = TradeFilterLocationAct.this.getIntent().getExtras();
					
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					startActivity(intent);
				}
			});
	}

	@Override
	protected void initData() {
		super.initData();
		// A non-empty address chosen earlier on the map wins over the saved location.
		String loca=ChooseLocationAct.FiterTopicLastLocation;
		
		if(TextUtils.isEmpty(loca)){
			 LocationInfo location=SetUp.getLastLocationInfo(context);
			 if (location != null && !TextUtils.isEmpty(location.addstr)) {
				 // Joins the street and number without a separator, so a street "X Rd" with number
				 // "12" shows as "X Rd12".
				 loca=location.street+location.streetNumber;
			}
		}
		  zhantai_icon.setText(loca);
		  if (TextUtils.isEmpty(loca)) {
			  zhantai_icon.setVisibility(View.GONE);
			} else {
				 zhantai_icon.setVisibility(View.VISIBLE);
			}
		
		List<HotForumInfo> list = new ArrayList<HotForumInfo>();
		// Entries are built as id, name, province, city, district; 0 and -1 are the two non-forum
		// rows, and the rest carry a forum id and its region.
		list.add(new HotForumInfo(0, "我的位置", "", "", ""));
		MyCityInfo myCity=BaseApplication.MyCity;
		
		list.add(new HotForumInfo(-1,"我的城市","","",""));
		list.add(new HotForumInfo(8646, "深圳跳蚤", "广东省", "深圳市", "市辖区"));
		list.add(new HotForumInfo(8645, "广州跳蚤", "广东省", "广州市", "市辖区"));
		list.add(new HotForumInfo(8654, "东莞跳蚤", "广东省", "东莞市", "市辖区"));
		list.add(new HotForumInfo(8657, "佛山跳蚤", "广东省", "佛山市", "市辖区"));
		list.add(new HotForumInfo(8664, "揭阳跳蚤", "广东省", "揭阳市", "市辖区"));
		list.add(new HotForumInfo(8655, "中山跳蚤", "广东省", "中山市", "市辖区"));
		HotForumAdapter adapter = new HotForumAdapter(context, fleat_cutover_location_list_id);

		adapter.setListener(itemListener);
		Intent intent = getIntent();
		if (intent != null) {
			// The adapter gets the incoming extras so its rows can carry the same context as this
			// screen.
			adapter.setBundle(intent.getExtras());
		}
		adapter.setList(list);
		fleat_cutover_location_list_id.setAdapter(adapter);
	}

	private void nearPlaces() {
	}
}
