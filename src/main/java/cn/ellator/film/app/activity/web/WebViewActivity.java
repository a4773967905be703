package cn.ellator.film.app.activity.web;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ellator.film.app.activity.MFCommonActivity;

/**
 * Local page under the MF top bar: the exchange-card help when started with from=Exc_Card, else
 * the user agreement (the register screen's link).
 */
public class WebViewActivity extends MFCommonActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new WebViewClient());
		mContentFrameLayout.addView(mWebView);

		if ("Exc_Card".equals(getIntent().getStringExtra("from"))) {
			setTitle("使用帮助");
			mWebView.loadUrl("file:///android_asset/EllatorFilmQuestion.html");
		} else {
			setTitle("用户协议");
			mWebView.loadUrl("file:///android_asset/EllatorFilmUserProtocal.html");
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
