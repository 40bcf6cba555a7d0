package com.solrano.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.IndexAct;
import com.solrano.fleamarketfs.R;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J33: the home screen's portal tiles open the portal's pages in the app's own web view. */
public class WebViewTest extends FleaTestBase {

	@Test
	public void localMerchantsShowsThisCitysForumAndItsTrades() throws Exception {
		postTrade(10002, 8657, 1, 1, "旧书架", "实木", 50);
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_Local_merchants).performClick();
		WebViewAct page = start(WebViewAct.class, shadowOf(index).getNextStartedActivity());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// what the web view is sent for the address it loads
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<h1>佛山跳蚤</h1>") && html.contains("<p>旧书架</p>"));
	}
}
