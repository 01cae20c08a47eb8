/*
 * Keeps every clicked link inside the same WebView: shouldOverrideUrlLoading loads the URL itself
 * and returns true, so the system does not hand the link to another app.
 */
package com.jalrifen.householdservice.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接打开的页面留在同一个 WebView 中，返回键可沿历史后退
 */
class BrowserWebViewClient extends WebViewClient {
	BrowserWebViewClient(BrowerActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
