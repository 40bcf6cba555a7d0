/*
 * Drives the city home, the tab host and the nearby trade list in Robolectric against the stub
 * trade server. Each test seeds trades and replies through the base class helpers, then starts a
 * screen with an intent. It waits for the background read to fill the views, then checks texts,
 * list rows and the intent the next tap starts. Location comes from system properties, which must
 * be set before a screen starts. Tests that set none run with the base class's default location.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarketfs.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.FleaServer;

/** The city home, the nearby trade list and DefaultAct's tabs. */
public class HomeAndNearbyTest extends BrowseHomeTestBase {

	@Test
	public void cityHomeStylesItsCityMarksTheLocalDistrictAndTheUnreadDot() {
		// These properties must be set before IndexAct starts. They place the user inside the
		// build's own city, which is why the local tile reads 禅城交易 here and 佛山交易 in the next test.
		System.setProperty("baidu.location.lat", "23.0215");
		System.setProperty("baidu.location.lng", "113.1214");
		System.setProperty("baidu.location.city", "佛山市");
		System.setProperty("baidu.location.district", "禅城区");
		// The returned trade id is the target of the reply below. Another user's reply to the
		// signed-in user's trade is what should bring up the unread dot checked at the end.
		int mine = postTrade(10002, 8657, 26, 1, "旧沙发", "搬家转让", 300);
		reply(10001, mine, "还在吗");
		signIn(10002);

		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class));
		waitFor(() -> text(home, R.id.ind_nsjy_text_tv).length() > 0);
		assertEquals("佛山", text(home, R.id.new_market_ico_name));
		assertEquals(8657, AppInfo.FORUMID);
		assertEquals("禅城交易", text(home, R.id.ind_nsjy_text_tv));
		assertEquals("二手控", text(home, R.id.fjtz_myself_title));
		assertEquals(1, CityRegionContenActivity.ctiyMap.get(21).position); // 禅城, the located district
		assertEquals(6, CityRegionContenActivity.ctiyMap.size()); // 全部 and the five areas
		// This uses waitFor, not a direct assert, because the dot may show later than the texts
		// waited on above.
		waitFor(() -> home.findViewById(R.id.fjtz_hongquan).getVisibility() == View.VISIBLE);
	}

	@Test
	public void awayFromItsCityTheHomeNamesTheCityTradeAndEachTileOpensItsScreen() {
		IndexAct home = start(IndexAct.class, new Intent(app, IndexAct.class)); // the user is in 茂名, the build is 佛山's
		waitFor(() -> text(home, R.id.ind_nsjy_text_tv).equals("佛山交易"));
		// Each id is clicked in order. The -1 entry is not a view but a marker that signs user
		// 10001 in. So the last two tiles, tapped once signed out and once signed in, lead first
		// to LoginActivity twice and then to CircleActivity and MyselfAct.
		int[] tiles = {R.id.fjtz_btn_to_forum, R.id.fjtz_ind_ss_id, R.id.fjtz_trade_all, R.id.fjtz_chat, R.id.fjtz_qyjy_nsjy_btn,
				R.id.fjtz_qyjy_jyfx_btn, R.id.fjtz_qyjy_syxc_btn, R.id.fjtz_Hot_topic, R.id.fjtz_Local_merchants, R.id.fjtz_bus_query,
				R.id.fjtz_lottery, R.id.fjtz_myself, -1, R.id.fjtz_lottery, R.id.fjtz_myself};
		List<String> opened = new ArrayList<String>();
		for (int id : tiles) {
			if (id == -1) {
				signIn(10001);
				continue;
			}
			home.findViewById(id).performClick();
			Intent i = shadowOf(home).getNextStartedActivity();
			// Builds a summary such as "TradelistAct 8657". The greedy regex strips everything up
			// to the last dot of the class name. Each listed extra that is present is then
			// appended in the array's key order, so the expected strings depend on that order.
			StringBuilder sb = new StringBuilder(i.getComponent().getClassName().replaceFirst(".*\\.", ""));
			for (String key : new String[] {"forumid", "cid", "type", "ztid", "url"}) {
				if (i.hasExtra(key)) {
					sb.append(' ').append(i.getExtras().get(key));
				}
			}
			opened.add(sb.toString());
		}
		// There are fourteen expected entries for fifteen array items, because the -1 marker adds
		// none.
		assertEquals(Arrays.asList("TradelistAct 8657", "SearchIndexAct", "TradeAllAct", "TopicsListAct 8657 21", "CityRegionContenActivity",
				"SubjectActivity 137536", "SubjectActivity 22509", "HotTopicAct 8657 2",
				"WebViewAct http://shop.fleaportal.example/ad/forumad.php?adcate=2&clubid=18&forumid=8657",
				"WebViewAct http://c.fleaportal.example/newbus/tfcsearch.php", "LoginActivity", "LoginActivity", "CircleActivity", "MyselfAct"), opened);
	}

	@Test
	public void nearbyTabListsTheTradesAroundTheUser() {
		int bike = postTrade(10002, 8660, 26, 1, "二手自行车", "九成新", 120);
		postTrade(10003, 8660, 25, 2, "求购电脑", "要好的", 1000);
		signIn(10001);
		DefaultAct tabs = start(DefaultAct.class, new Intent(app, DefaultAct.class));
		TabHost host = tabs.getTabHost();
		// Robolectric does not launch the tab's content, so the test takes the intent from the
		// current tab spec and starts TradelistAct with it by hand.
		Intent tab0 = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(TradelistAct.class.getName(), tab0.getComponent().getClassName());

		TradelistAct nearby = start(TradelistAct.class, tab0);
		ListView lv = list(nearby, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() == 2);
		// With no replies, the later post, 求购电脑, is listed first.
		assertEquals(Arrays.asList("求购电脑", "二手自行车"), rows(lv));
		assertEquals("茂名跳蚤", text(nearby, R.id.include_head_text_loction));
		assertEquals(8660, BaseApplication.MyCity.forumid);
		// The stub server records the position the list reports. The report can arrive after the
		// rows show, hence the wait.
		waitFor(() -> FleaServer.locations().size() > 0);
		assertEquals("茂南区", FleaServer.locations().get(0).get("district"));
		// Makes the shadow list build its row views, so row() can find the bike's row and click
		// it.
		shadowOf(lv).populateItems();
		row(lv, "二手自行车").findViewById(R.id.tradelist_item).performClick();
		Intent detail = shadowOf(nearby).getNextStartedActivity();
		assertEquals(TradeDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(bike, detail.getIntExtra("topicid", 0));

		// The mine button switches the tab in place. The release button instead starts PublishAct
		// as a separate activity, with from 2 and the list's forum id.
		tabs.findViewById(R.id.include_bottom_btn_mine).performClick();
		assertEquals(MyselfAct.class.getName(), shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		tabs.findViewById(R.id.include_bottom_btn_release).performClick();
		Intent publish = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PublishAct.class.getName(), publish.getComponent().getClassName());
		assertEquals(2, publish.getIntExtra("from", 0));
		assertEquals(8660, publish.getIntExtra("forumid", 0));
	}

	@Test
	public void pagesOfFifteenStopAfterTheLastAndARefreshReloadsPageOne() {
		// Sixteen trades make one full page of fifteen plus one. 闲置16 is posted last and 闲置1
		// first.
		for (int i = 1; i <= 16; i++) {
			postTrade(10002, 8660, 26, 1, "闲置" + i, "好货", i);
		}
		TradelistAct nearby = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8660));
		ListView lv = list(nearby, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() > 0);
		// Only the first page of fifteen is loaded at first.
		assertEquals(15, rows(lv).size());
		scrollToEnd(lv);
		waitFor(() -> rows(lv).size() == 16);
		// The oldest post, 闲置1, ends the second page, which confirms newest-first order.
		assertEquals("闲置1", rows(lv).get(15));
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.ace_listview_refresh).getVisibility());
		// Scrolling past the last page must fetch nothing more, so the count is still 16 after
		// idle.
		scrollToEnd(lv);
		idle();
		assertEquals(16, rows(lv).size());

		postTrade(10003, 8660, 26, 1, "刚发的", "新", 1);
		nearby.findViewById(R.id.ace_listview_refresh).performClick();
		// A refresh replaces the rows with page one again, so the count drops back to 15 and the
		// newest post leads.
		waitFor(() -> rows(lv).size() == 15 && rows(lv).get(0).equals("刚发的"));
		postTrade(10003, 8660, 26, 1, "又一件", "新", 1);
		// The pull gesture on the list reloads page one just as the refresh button does.
		pull(nearby.findViewById(R.id.activity_vicinity_list));
		waitFor(() -> rows(lv).get(0).equals("又一件"));
	}

	@Test
	public void aFailedReadShowsItsMessageAndATapOnItRetries() {
		// With the stub server stopped, the first read fails. The error view appears, and the
		// location title shows the network-failure text.
		serverDown();
		TradelistAct nearby = start(TradelistAct.class, new Intent(app, TradelistAct.class).putExtra("forumid", 8660));
		waitFor(() -> nearby.findViewById(R.id.loading_error).getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请检查网络！", text(nearby, R.id.flea_text_empty_text_id));
		assertEquals("网络异常", text(nearby, R.id.include_head_text_loction));

		FleaServer.start();
		postTrade(10002, 8660, 26, 1, "二手自行车", "九成新", 120);
		// Tapping the error view retries the read. Once the read succeeds, the error view is gone
		// and the list is visible.
		nearby.findViewById(R.id.loading_error).performClick();
		ListView lv = list(nearby, R.id.activity_vicinity_list);
		waitFor(() -> rows(lv).size() == 1);
		assertEquals(View.GONE, nearby.findViewById(R.id.loading_error).getVisibility());
		assertTrue(lv.getVisibility() == View.VISIBLE);
	}
}
