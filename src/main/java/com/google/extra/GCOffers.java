/*
 * Keeps the Activity passed to init in a lazily created singleton and, on request, shows a URL in
 * a WebView placed in a Dialog over that Activity.
 */
package com.google.extra;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动网页：在游戏界面上方的对话框里用 WebView 打开。
 */
public class GCOffers {
	private static GCOffers mInstance = null;

	private Activity mActivity = null;

	public static GCOffers getInstance() {
		if (mInstance == null) {
			mInstance = new GCOffers();
		}
		return mInstance;
	}

	// 游戏主界面创建时调用
	public void init(Activity activity) {
		mActivity = activity;
	}

	public void openActivityWeb(final String url) {
		// Views must be built on the UI thread, so posting here lets this method be called from
		// any thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = new WebView(mActivity);
				// Without a WebViewClient, link clicks would leave this WebView for an external
				// browser.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);
				Dialog dialog = new Dialog(mActivity);
				dialog.setContentView(webView);
				dialog.show();
			}
		});
	}
}
