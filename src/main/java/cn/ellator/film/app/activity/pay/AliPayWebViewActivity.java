/*
 * Shows the Alipay payment page that a pay order returns, inside a WebView with back, forward and
 * refresh controls. onCreate sends the bar buttons to onClick. It installs a WebViewClient that
 * shows a progress dialog while each page loads and hides it when loading ends. It then reads the
 * "responseStr" extra and either loads it as an address or renders it as HTML. onClick routes taps
 * by view id, and only the top-left bar button closes the screen.
 */
package cn.ellator.film.app.activity.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFBaseActivity;

/**
 * 支付宝网页支付：显示支付订单返回的支付宝页面(responseStr)，关闭后由OrderPayActivity查询订单状态
 */
public class AliPayWebViewActivity extends MFBaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_pay_dooyopay_web);

		((LinearLayout) findViewById(R.id.top_bar_left_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.goback_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.gohead_layout)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.refresh_layout)).setOnClickListener(this);
		findViewById(R.id.refresh_bt).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with the dismiss in onPageFinished, so the dialog is up for every page
				// load inside the payment flow, not just the first.
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});

		// 支付订单返回的是支付宝网页地址或网页内容
		String responseStr = getIntent().getStringExtra("responseStr");
		if (responseStr != null && (responseStr.startsWith("http://") || responseStr.startsWith("https://"))) {
			mWebView.loadUrl(responseStr);
		} else {
			// With a null base URL the markup is rendered as a standalone UTF-8 HTML page.
			mWebView.loadDataWithBaseURL(null, responseStr, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_bar_left_layout) {
			finish();
		} else if (id == R.id.goback_layout) {
			// Back and forward do nothing at the ends of the WebView history, so these buttons
			// never leave the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (id == R.id.gohead_layout) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if (id == R.id.refresh_layout || id == R.id.refresh_bt) {
			mWebView.reload();
		}
	}
}
