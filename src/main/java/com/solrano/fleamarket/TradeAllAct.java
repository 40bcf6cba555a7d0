/*
 * Shows trade posts in four swipeable tabs (all, sell, buy, exchange), with a cursor image under
 * the titles that slides to the selected tab, and a badge for posts still being sent. onCreate
 * builds the shared static controlList first, because initView hands it to the pager adapter and
 * initData and the page listener index into it. initImageView runs before initView, since the page
 * listener reads offset and bmpWidth when it is created. A registered broadcast receiver forwards
 * messages to the handler, which either reloads the all tab or updates the pending-post badge.
 */
package com.solrano.fleamarket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.fleamarket.adapter.TradeViewPagerAdapter;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.RequestTabController;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页显示 全部 出售 求购 置换 信息
 * 
 */
// 0 全部 1 出售 2 求购 3 置换
public class TradeAllAct extends BaseActivity
{
	/**
	 * Log tag used when a page is selected.
	 */
	public static String TAG = "TradeAllAct";

	private TextView trade_title_sell;
	private TextView trade_title_buy;
	private TextView trade_title_exchange;
	private TextView trade_title_all;

	/**
	 * Left inset of the cursor inside one tab slot, set in initImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpWidth;// 动画图片宽度
	/**
	 * Page the cursor was last moved to; onPageSelected uses it as the start of the slide
	 * animation.
	 */
	private int currIndex = 0;// 当前页卡编号

	private ViewPager viewPager;
	private ImageView imageView;// 动画图片
	private PullToRefreshListView pageitemview;

	/**
	 * Controller of the all tab, kept in its own field so the handler can reload it after a post
	 * is sent.
	 */
	private RequestTabController controller;// 分页数据加载控制器
	/**
	 * Static and rebuilt on every onCreate; its order (0 all, 1 sell, 2 buy, 3 exchange) must
	 * match the pager pages and the title click indices.
	 */
	public static List<RequestTabController> controlList;//加载TAB页的集合

	private ImageView phone_ace_mine_ico_fatie;
	
	private View phone_ace_layou_post_pr_layout_id;
	private TextView phone_ace_text_post_number;

	private SendSizeBroadcastReciver sendSizeReciver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_all);
		backkeyExit = false;
		// Only the all tab uses mode 1; the other three tabs pass 2 along with their category id.
		controller = new RequestTabController(this, 0, 1);
		controlList =new ArrayList<RequestTabController>();
		controlList.add(controller);//全部 可以刷新 接口1
		controlList.add(new RequestTabController(this, 26, 2));
		controlList.add(new RequestTabController(this, 25, 2));
		controlList.add(new RequestTabController(this, 27, 2));
		initImageView();
		initView();
		initData();
		// The no-network notice is only shown; the tabs are still built and wired below.
		if(!SystemUtil.isNetworkAvilable(context))
			showError(R.string.public_text_no_network);
		initEvent();
		registerMyReceiver3();//注册接收发帖过的广播
		// Sets the badge on start from the pending-post count, since the receiver only reports
		// later changes.
		int sendtopicnum = ArticleAdo.isHaveSend(context);
		showpostprocess(sendtopicnum);
		CRuntime.goToFirstPage(classname);
	}

	public void registerMyReceiver3()
	{
		// The receiver is given the handler so that its messages are handled on the main thread;
		// it is unregistered in onDestroy.
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only messages with what 100 are handled; arg1 decides whether it is a reload request
			// or a new pending-post count.
			if (msg.what == 100)
			{
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
				// arg1 2 resets the all tab's list, reloads it and jumps to page 0; the null
				// checks skip this if the views are not set up yet.
				if (msg.arg1 == 2)
				{
					if (viewPager != null && controller != null)
					{
						controller.initListViewPage();
						controller.readAll(true);
						viewPager.setCurrentItem(0);
					}
				} else
				{
					// In every other case obj is read as an Integer holding the current
					// pending-post count.
					int num = (Integer) msg.obj;
					Log.v(HXY, "当前发帖数量:" + num);
					showpostprocess(num);
				}
			}
		}
	};

	/**
	 * 发帖进度显示
	 * 
	 * @param num
	 */
	private void showpostprocess(int num)
	{
		// A positive count shows the badge with the number, zero hides it, and a negative count
		// leaves the views as they are.
		if (num > 0)
		{
			phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
			phone_ace_text_post_number.setText(num + "");
			phone_ace_text_post_number.setVisibility(View.VISIBLE);
		} else if (num == 0)
		{
			phone_ace_text_post_number.setText("");
			phone_ace_text_post_number.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
		}
	}

	protected void initData()
	{
		super.initData();
		// The first tab's showView is called directly here rather than left to onPageSelected.
		viewPager.setCurrentItem(0);
		controlList.get(0).showView();
	}

	protected void initView()
	{
		super.initView();
		// 设置标题
		if (headtitle != null)
			headtitle.setText("买卖置换信息");
		trade_title_sell = (TextView) findViewById(R.id.tradeall_title_sell);
		trade_title_buy = (TextView) findViewById(R.id.tradeall_title_buy);
		trade_title_exchange = (TextView) findViewById(R.id.tradeall_title_exchange);
		trade_title_all = (TextView) findViewById(R.id.tradeall_title_all);
		// The all title starts highlighted to match page 0; onPageSelected recolors the titles
		// after that.
		trade_title_all.setTextColor(getResources().getColor(
				com.solrano.sendtopic.R.color.phone_text_color_special_color));
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// With four pages, a limit of 3 keeps every tab's page alive while swiping, so lists are
		// not rebuilt.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new TradeViewPagerAdapter(controlList));
		// The listener computes its cursor steps from offset and bmpWidth when constructed, so
		// initImageView must already have run.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		phone_ace_mine_ico_fatie = (ImageView) findViewById(R.id.phone_ace_mine_ico_fatie);
		phone_ace_mine_ico_fatie.setVisibility(View.VISIBLE);
		phone_ace_layou_post_pr_layout_id = findViewById(R.id.phone_ace_layou_post_pr_layout_id);
		phone_ace_text_post_number = (TextView) findViewById(R.id.phone_ace_text_post_number);
	}

	/*
	 * 初始化动画(一般不用过多了解)
	 */
	private void initImageView()
	{
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.aa)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The cursor is centered in a quarter of the screen width; e.g. screen 720 and image 60
		// give (180 - 60) / 2 = 60, and a wider image gives a negative offset.
		offset = (screenW / 4 - bmpWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The matrix only places the cursor at its start; later moves come from TranslateAnimation
		// in onPageSelected.
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	protected void initEvent()
	{
		super.initEvent();
		// Click indices match the page order in controlList.
		trade_title_all.setOnClickListener(new MyOnClickListener(0));
		trade_title_sell.setOnClickListener(new MyOnClickListener(1));
		trade_title_buy.setOnClickListener(new MyOnClickListener(2));
		trade_title_exchange.setOnClickListener(new MyOnClickListener(3));
		phone_ace_mine_ico_fatie.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, PublishAct.class);
				intent.putExtra("typeid", 1);
				intent.putExtra("forumid", AppInfo.FORUMID);
				// The publish screen opens with category 26, the same id the sell tab and the
				// filter screen's sell button use, labelled to match.
				intent.putExtra("defaultcid", 26);
				intent.putExtra("cidname", "出售");
				startActivity(intent);
			}
		});
		phone_ace_layou_post_pr_layout_id
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(context,
								SendingActivity.class);
						startActivity(intent);
					}
				});
	}

	/*
	 * 页卡标题点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int position)
		{
			index = position;
		}

		@Override
		public void onClick(View v)
		{
			viewPager.setCurrentItem(index);
		}
	};

	/*
	 * 页面切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * One step is a full tab slot: with offset 60 and width 60, one is 60 * 2 + 60 = 180, a
		 * quarter of a 720 screen, so two is 360 and three is 540.
		 */
		int one = offset * 2 + bmpWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageSelected(int arg0)
		{
			// Each selection shows the chosen tab's controller.
			controlList.get(arg0).showView();
			// The slide starts at the previous page's x, so it is built before currIndex is
			// updated below; going from page 0 to page 2 with one 180 animates x from 0 to 360.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// Exactly one title gets the highlight color and the other three get the normal title
			// color.
			switch (viewPager.getCurrentItem())
			{
			case 0:
				trade_title_all.setTextColor(getResources().getColor(
						com.solrano.sendtopic.R.color.phone_text_color_special_color));

				trade_title_sell.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_buy.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_exchange.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				break;
			case 1:
				trade_title_all.setTextColor(getResources().getColor(
						R.color.sptj_title_color));

				trade_title_sell.setTextColor(getResources().getColor(
						com.solrano.sendtopic.R.color.phone_text_color_special_color));
				trade_title_buy.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_exchange.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				break;
			case 2:
				trade_title_all.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_sell.setTextColor(getResources().getColor(
						R.color.sptj_title_color));

				trade_title_buy.setTextColor(getResources().getColor(
						com.solrano.sendtopic.R.color.phone_text_color_special_color));
				trade_title_exchange.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				break;
			case 3:
				trade_title_all.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_sell.setTextColor(getResources().getColor(
						R.color.sptj_title_color));

				trade_title_buy.setTextColor(getResources().getColor(
						R.color.sptj_title_color));
				trade_title_exchange.setTextColor(getResources().getColor(
						com.solrano.sendtopic.R.color.phone_text_color_special_color));
				break;
			}
			currIndex = arg0;
			// Without fill-after the cursor would jump back to its start once the 300 ms slide
			// ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			Log.v(TAG, viewPager.getCurrentItem() + "页卡");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver that registerMyReceiver3 registered in onCreate.
		unregisterReceiver(sendSizeReciver);
	}
}
