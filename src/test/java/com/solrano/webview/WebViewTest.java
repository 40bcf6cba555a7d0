package com.solrano.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.fleamarket.IndexAct;
import com.solrano.fleamarketfs.R;

import org.junit.Test;

/** J33: the home screen's portal tiles open their pages in the app's own web view. */
public class WebViewTest extends FleaTestBase {

	@Test
	public void localMerchantsOpensThePortalPageOfThisCitysForum() {
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_Local_merchants).performClick();
		WebViewAct page = start(WebViewAct.class, shadowOf(index).getNextStartedActivity());
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://shop.fleaportal.example/ad/forumad.php?adcate=2&clubid=18&forumid=8657",
				shadowOf(web).getLastLoadedUrl());
	}
}
