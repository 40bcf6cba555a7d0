package com.solrano.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrano.common.user.UserBean;

/**
 * 软件内的网页界面: 打开 extra "url" 指向的网页, 页内链接也在这里打开
 */
public class WebViewAct extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			// 与 HttpUtil 一样带上登录的 lxt, 网页才是登录用户的
			CookieManager.getInstance().setCookie(url, "lxt=" + (UserBean.lxt == null ? "" : UserBean.lxt));
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
