/*
 * Tests the list of all trades and the per-district lists that the home tiles open. Trades are
 * posted straight through TopicOperate, by postTrade or tradeIn, before any screen is opened.
 * TradeAllAct keeps its tab fragments in the static controlList, which tab reads. openDistricts
 * clears the cached area data, sets the location and waits until the home screen has loaded the
 * areas before it opens the districts on the located tab. The district tests pass the area
 * picker's result back by hand, either from the picker that actually ran or from an intent the
 * test builds.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.cache.SQLAdapter;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;


import stubs.server.FleaServer;

/** Trades by type (买卖置换) and by district (本地交易), opened from the home tiles. */
public class TypeAndAreaListsTest extends FleaTestBase {

	@Test
	public void tradeTabsListEachType() {
		// cid 26 and cid 25 mark the two kinds of trade; the buy tab must list only the cid 25
		// one.
		postTrade(10001, 8657, 26, 1, "出售旧手机", "九成新手机一部", 300);
		postTrade(10002, 8657, 25, 1, "求购自行车", "想要一辆二手自行车", 100);
		TradeAllAct act = start(TradeAllAct.class, fromHome(R.id.fjtz_trade_all));
		assertEquals("买卖置换信息", ((TextView) act.findViewById(R.id.include_head_title_normal)).getText());
		// Tab 0 holds every type, so both titles must show there.
		waitFor(() -> texts(tab(0)).contains("求购自行车") && texts(tab(0)).contains("出售旧手机"));
		act.findViewById(R.id.tradeall_title_buy).performClick();
		// Clicking the buy title selects tab index 2.
		waitFor(() -> texts(tab(2)).contains("求购自行车"));
		assertFalse(texts(tab(2)).contains("出售旧手机"));
	}

	/** A failed load shows its message in the tab; tapping the message loads again and the message goes. */
	@Test
	public void failedTabShowsItsMessageAndRetries() throws Exception {
		// The home screen loads while the server is still up; only TradeAllAct's first load then
		// meets the outage.
		Intent open = fromHome(R.id.fjtz_trade_all);
		serverDown();
		start(TradeAllAct.class, open);
		waitFor(() -> texts(tab(0)).contains("网络连接失败，请检查网络！"));
		FleaServer.start();
		postTrade(10001, 8657, 26, 1, "出售旧手机", "九成新手机一部", 300);
		// The error view is itself the retry control; the server is back and has a trade, so this
		// second load must succeed.
		tab(0).findViewById(R.id.loading_error).performClick();
		waitFor(() -> texts(tab(0)).contains("出售旧手机"));
		assertFalse(texts(tab(0)).contains("网络连接失败，请检查网络！"));
	}

	@Test
	public void districtTabsAndAreaPicker() {
		// This trade is in 高明, which is not among the tabs shown first.
		tradeIn("高明区", "高明婴儿车");
		CityRegionContenActivity act = openDistricts();
		assertEquals("全部", ((TextView) act.findViewById(R.id.tv_one)).getText());
		assertEquals("南海", ((TextView) act.findViewById(R.id.tv_two)).getText());
		assertEquals("三水", ((TextView) act.findViewById(R.id.tv_five)).getText()); // the others follow in order
		View pager = act.findViewById(R.id.viewpager);
		// The 南海 tab opened by openDistricts must not show the 顺德 trade.
		assertFalse(texts(pager).contains("顺德旧沙发"));

		act.findViewById(R.id.layout_skip).performClick();
		// The picker is started for a result, and the result is delivered to act by hand further
		// down.
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		CityRegionActivity picker = start(CityRegionActivity.class, pick);
		GridView grid = picker.findViewById(R.id.city_gridview);
		assertEquals("区域交易", ((TextView) act.findViewById(R.id.include_head_title_normal)).getText());
		assertEquals("区域交易", ((TextView) picker.findViewById(R.id.include_head_title_normal)).getText());
		waitFor(() -> texts(grid).contains("高明"));
		assertTrue(texts(grid).containsAll(java.util.List.of("全部", "禅城", "南海", "顺德", "三水")));
		for (int i = 0; i < grid.getChildCount(); i++) {
			Button b = grid.getChildAt(i).findViewById(R.id.city_btn);
			// Only the button whose text is 高明 is clicked; the loop stops at nothing else.
			if (b.getText().toString().equals("高明")) b.performClick();
		}
		assertTrue(picker.isFinishing());
		// Passes the picker's own result code and intent back, as the system would on its finish.
		shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> texts(pager).contains("高明婴儿车"));
		// The picked area takes the second tab slot, so its title replaces 南海.
		assertEquals("高明", ((TextView) act.findViewById(R.id.tv_two)).getText());
		assertFalse(texts(pager).contains("南海二手冰箱"));
	}

	/** An area without trades says so, and the rows of the area shown before go. */
	@Test
	public void emptyAreaSaysSo() {
		CityRegionContenActivity act = openDistricts();
		act.findViewById(R.id.layout_skip).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		// Skips the picker UI and hands the district screen a result intent made up here.
		shadowOf(act).receiveResult(pick, 20, new Intent().putExtra("areaid", 25)); // 高明, which has no tab
		View pager = act.findViewById(R.id.viewpager);
		waitFor(() -> texts(pager).contains("亲，该区没有帖子哦"));
		assertFalse(texts(pager).contains("南海二手冰箱"));
	}

	/** Fresh install located in 佛山南海 (the build's own city): the home tile opens the districts on the 南海 tab. */
	private CityRegionContenActivity openDistricts() {
		// Clears the static area map and the cached t_sclubarea rows so the areas load afresh for
		// the city set below.
		CityRegionContenActivity.ctiyMap.clear();
		SQLAdapter.getInstance(app).getWriteDatabase().delete("t_sclubarea", null, null);
		// The located city and district are supplied through these properties before the home
		// screen starts.
		System.setProperty("baidu.location.city", "佛山市");
		System.setProperty("baidu.location.district", "南海区");
		tradeIn("南海区", "南海二手冰箱");
		tradeIn("顺德区", "顺德旧沙发");
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		// More than five entries means the city's area list has loaded, so the home tile can be
		// named after the district.
		waitFor(() -> CityRegionContenActivity.ctiyMap.size() > 5);
		assertEquals("南海交易", ((TextView) home.findViewById(R.id.ind_nsjy_text_tv)).getText());
		home.findViewById(R.id.fjtz_qyjy_nsjy_btn).performClick();
		CityRegionContenActivity act = start(CityRegionContenActivity.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> texts(act.findViewById(R.id.viewpager)).contains("南海二手冰箱"));
		return act;
	}

	private Intent fromHome(int tile) {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Index 0 is the tab that lists all types and index 2 the buy tab.
	 */
	private static View tab(int i) {
		return TradeAllAct.controlList.get(i).getView();
	}

	/**
	 * Posts as user 10001 in forum 8657, in 佛山市 and the given district, then restores the caller's
	 * lxt.
	 */
	private void tradeIn(String district, String title) {
		String lxt = UserBean.lxt;
		UserBean.lxt = FleaServer.user(10001).lxt;
		new TopicOperate(app).WriteSclubTopic(8657, "广东省", "佛山市", district, 26, 1, "13800000001", "123456", 50,
				title, title + "，自提", "113.1", "23.0", "佛山市" + district, "", "", "", "", "", "", 0, "");
		UserBean.lxt = lxt;
	}
}
