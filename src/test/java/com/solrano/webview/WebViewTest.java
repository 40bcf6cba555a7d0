/*
 * Clicks three entries and checks the page behind the web view each one opens: the home screen's
 * local merchants tile, the owner's more menu on a trade, and the personal centre's own zone. Each
 * test posts trades first, then opens the screen. It then starts the activity that screen queued
 * and fetches that activity's loaded address directly.
 */
package com.solrano.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.IndexAct;
import com.solrano.fleamarket.MyselfAct;
import com.solrano.fleamarket.PersonalCentreTest;
import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarketfs.R;

import org.junit.Test;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/** The home screen's portal tiles, the trade's 管理 and the own zone open the portal's pages in the app's own web view. */
public class WebViewTest extends FleaTestBase {

	/** Starts the web view the activity opened and reads what it is sent for the address it loads, with its cookies. */
	private static String page(Activity from) throws Exception {
		// Takes the next activity the screen started, so the click that opens WebViewAct must come
		// before this call.
		WebViewAct page = start(WebViewAct.class, shadowOf(from).getNextStartedActivity());
		// Expects the web view to be the only content of the activity, the first child of the
		// content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		URLConnection conn = new URL(url).openConnection();
		// The page is fetched outside the web view, so the web view's cookies for the address are
		// copied by hand. Pages that depend on the session then see what the web view would send.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) conn.setRequestProperty("Cookie", cookie);
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void localMerchantsShowsThisCitysForumAndItsTrades() throws Exception {
		// The trade is posted under 8657, the id whose page, titled 佛山跳蚤, the tile is expected to
		// open with this trade listed.
		postTrade(10002, 8657, 1, 1, "旧书架", "实木", 50);
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_Local_merchants).performClick();
		String html = page(index);
		assertTrue(html, html.contains("<h1>佛山跳蚤</h1>") && html.contains("<p>旧书架</p>"));
	}

	@Test
	public void ownerManagesTheTradeFromItsMoreMenu() throws Exception {
		int id = postTrade(10002, 8660, 1, 1, "旧书架", "实木", 50);
		signIn(10002);
		TradeDetailAct act = start(TradeDetailAct.class, new Intent().putExtra("topicid", id));
		waitFor(() -> act.findViewById(R.id.flea_market_details_use_head).hasOnClickListeners()); // the trade is read
		act.findViewById(R.id.phone_act_head_imbtn_more_id).performClick();
		// For the trade's owner, the share item of the popup menu is the one expected to open the
		// management page.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.phone_ace_more_menu_share).performClick();
		String html = page(act);
		assertTrue(html, html.contains("<h1>旧书架</h1><p>发帖人 二手控</p><p>状态 交易中</p>"));
	}

	@Test
	public void ownZoneIsTheSignedInUsers() throws Exception {
		// A trade by another user (10001) must not show up in 10002's zone.
		postTrade(10001, 8660, 1, 1, "旧书架", "实木", 50);
		postTrade(10002, 8660, 1, 1, "九成新自行车", "骑了半年", 300);
		signIn(10002);
		MyselfAct me = PersonalCentreTest.openPersonalCentre();
		me.findViewById(R.id.phone_ace_layout_my_kongjian_id).performClick();
		String html = page(me);
		assertTrue(html, html.contains("<h1>二手控</h1>") && html.contains("<p>九成新自行车</p>") && !html.contains("旧书架"));
	}
}
