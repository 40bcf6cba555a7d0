/*
 * Filter screen for trade posts: buttons either open a search list for one category or change the
 * sort order of the main trade list. It reads the forum id, coordinates and address parts from the
 * launching intent in initView, and the sort handlers send them back. A sort change copies these
 * values plus an orderby code into BaseApplication.bundles, sets BaseApplication.isChangeTrade,
 * and starts DefaultAct. Category buttons copy the launching intent's extras and go to
 * TradelistSearchAct with a category id and the button's text as title. The type button goes
 * instead to CategoryAct.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;

/**
 * 交易信息 筛选界面
 * 
 */
public class TradeFilterAct extends BaseActivity
{
	private Button tobuy;
	private Button tosell;
	private Button toexchange;
	private Button totype;
	private int forumid; // 所在的论坛ID

	// 排序相关的控件
	private Button flea_market_order_by_distance;
	private View flea_market_order_by_distance_line;
	private Button flea_market_order_by_pubtime;
	private Button flea_market_order_by_rlytime;
	// 求职
	private Button flea_market_filter_to_qiuzhi_id;
	// 招聘的页面跳转
	private Button flea_market_filter_to_zhaopin_id;
	// 搜索其他信息
	private Button flea_market_filter_to_gz_id;
	// 手机版
	private Button flea_market_filter_to_wap_id;

	// 位置定位相关的变量
	private double longitude = -1;
	/**
	 * These -1 defaults remain only when there is no launching intent; otherwise getDoubleExtra
	 * replaces them, with 0 when the extra is absent.
	 */
	private double latitude = -1;
	private String province, city, district, street, streetNumber, addrstr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_filter);
		backkeyExit = false;
		// initView must run before initEvent, since the listeners are attached to the buttons it
		// looks up.
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView()
	{
		super.initView();
		// 载入数据
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing forumid becomes 0, which keeps the distance sort visible below.
			forumid = intent.getIntExtra("forumid", 0);
			longitude = intent.getDoubleExtra("lon", 0);
			latitude = intent.getDoubleExtra("lat", 0);

			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			district = intent.getStringExtra("district");
			street = intent.getStringExtra("street");
			streetNumber = intent.getStringExtra("streetNumber");
			addrstr = intent.getStringExtra("addrstr");

		}
		headtitle.setText("筛选");
		tobuy = (Button) findViewById(R.id.flea_market_filter_to_buy_id);
		tosell = (Button) findViewById(R.id.flea_market_filter_to_sell_id);
		toexchange = (Button) findViewById(R.id.flea_market_filter_to_exchange_id);
		totype = (Button) findViewById(R.id.flea_market_filter_to_type_id);
		flea_market_order_by_distance = (Button) findViewById(R.id.flea_market_order_by_distance);
		flea_market_order_by_distance_line = findViewById(R.id.flea_market_order_by_distance_line);
		flea_market_order_by_pubtime = (Button) findViewById(R.id.flea_market_order_by_pubtime);
		flea_market_order_by_rlytime = (Button) findViewById(R.id.flea_market_order_by_rlytime);
		flea_market_filter_to_gz_id = (Button) findViewById(R.id.flea_market_filter_to_gz_id);
		flea_market_filter_to_wap_id = (Button) findViewById(R.id.flea_market_filter_to_wap_id);

		flea_market_filter_to_qiuzhi_id = (Button) findViewById(R.id.flea_market_filter_to_qiuzhi_id);
		flea_market_filter_to_zhaopin_id = (Button) findViewById(R.id.flea_market_filter_to_zhaopin_id);
		// Any positive forum id hides the distance sort button and both of its divider lines.
		if (forumid > 0)
		{
			// 有论坛ID时隐藏按距离排序
			flea_market_order_by_distance.setVisibility(View.GONE);
			flea_market_order_by_distance_line.setVisibility(View.GONE);
			findViewById(R.id.flea_market_order_by_distance_line2)
					.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		flea_market_filter_to_qiuzhi_id.setOnClickListener(btnclick);
		flea_market_filter_to_zhaopin_id.setOnClickListener(btnclick);
		tobuy.setOnClickListener(btnclick);
		tosell.setOnClickListener(btnclick);
		toexchange.setOnClickListener(btnclick);
		totype.setOnClickListener(btnclick);
		flea_market_filter_to_gz_id.setOnClickListener(btnclick);
		// 按照时间排序
		flea_market_order_by_pubtime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sort codes used here: 2 for publish time, 1 for reply time, 0 for distance.
				changOrderBy(2);
			}
		});
		flea_market_order_by_rlytime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changOrderBy(1);
			}
		});
		flea_market_order_by_distance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changOrderBy(0);
			}
		});
		flea_market_filter_to_wap_id.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The web page is built from the forum id read in initView, so a missing id sends
				// 0.
				String url = "http://sclub.club.example/bbs_listbymodel.aspx?forumid="
						+ forumid;
				SystemUtil.openWebSiteV2(TradeFilterAct.this.context, url);
			}
		});
	}

	/**
	 * 切换排序
	 * 
	 * @param orderbynum
	 */
	void changOrderBy(int orderbynum)
	{
		// Rebuilds the location and forum extras from fields rather than reusing the launching
		// intent, then adds only the chosen orderby.
		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		intent.putExtra("district", district);
		intent.putExtra("street", street);
		intent.putExtra("streetNumber", streetNumber);
		intent.putExtra("addrstr", addrstr);
		intent.putExtra("forumid", forumid);
		intent.putExtra("lon", longitude);
		intent.putExtra("lat", latitude);
		intent.putExtra("orderby", orderbynum);
		// The same extras also go into the application-wide bundle, and the isChangeTrade flag is
		// set on every sort change before DefaultAct starts.
		BaseApplication.bundles = intent.getExtras();
		BaseApplication.isChangeTrade = true;
		intent.setClass(TradeFilterAct.this.context, DefaultAct.class);

		TradeFilterAct.this.startActivity(intent);

	}

	protected void initData()
	{
		super.initData();
	}

	/**
	 * One listener serves every category button and the type button, chosen by view id.
	 */
	private View.OnClickListener btnclick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			// All buttons except the type button open the search list; cid stays 0 for an id not
			// in the switch.
			boolean backlist = true;
			int cid = 0;
			switch (id)
			{
			case R.id.flea_market_filter_to_gz_id:
				// 信息
				cid = 21;
				break;
			case R.id.flea_market_filter_to_buy_id:
				// 求购
				cid = 25;
				break;
			case R.id.flea_market_filter_to_sell_id:
				// 出售
				cid = 26;
				break;
			case R.id.flea_market_filter_to_exchange_id:
				// 置换
				cid = 27;
				break;
			case R.id.flea_market_filter_to_qiuzhi_id:
				cid = 37;
				break;
			case R.id.flea_market_filter_to_zhaopin_id:
				cid = 38;
				break;
			case R.id.flea_market_filter_to_type_id:
				// 类别
				backlist = false;
				break;
			}
			Intent intent = new Intent();
			Intent currentintent = TradeFilterAct.this.getIntent();
			if (currentintent != null)
			{
				// Forum, location and address extras from the launching intent are passed on
				// unchanged.
				intent.putExtras(currentintent.getExtras());
			}
			if (backlist)
			{
				String title = "";
				// The button's own label becomes the title of the search list.
				Button btn = (Button) v;
				if (btn != null)
					title = btn.getText().toString();
				// 跳转到的界面
				intent.setClass(TradeFilterAct.this.context,
						TradelistSearchAct.class);
				intent.putExtra("cid", cid);
				intent.putExtra("title", title);
				TradeFilterAct.this.startActivity(intent);
			} else
			{
				// 都传到带选择的界面
				intent.setClass(TradeFilterAct.this.context,
						CategoryAct.class);
				// The type button passes from = 1 to the category picker.
				intent.putExtra("from", 1);
				TradeFilterAct.this.startActivity(intent);
			}
		}
	};
}
