/*
 * Shows a payment web page in a WebView, starting from the URL in the "responseStr" extra, with
 * buttons to close, go back, go forward and refresh or stop. The WebViewClient and the back and
 * forward handlers keep mCurrentUrl on the page in view, so refresh reloads that page. isRefresh
 * links the refresh button to onPageFinished: a tap shows the stop icon, and the page finishing or
 * a second tap brings back the refresh icon. A progress dialog shows from page start until page
 * finish.
 */
package cn.ellator.film.app.activity.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFBaseActivity;

public class DooyoPayWebViewActivity extends MFBaseActivity implements View.OnClickListener{
	
	private WebView mWebView;
	private LinearLayout backLayou;

	/**
	 * This is the URL the refresh button reloads. shouldOverrideUrlLoading and the back and forward
	 * controls move it to a new page.
	 */
	private String mCurrentUrl; // 当前视图的URL
	private LinearLayout gobackLayout;
	private LinearLayout goheadLayout;
	private LinearLayout refreshLayout;
	private Button refreshBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_pay_dooyopay_web);
		
		backLayou = (LinearLayout) findViewById(R.id.top_bar_left_layout);
		backLayou.setOnClickListener(this);
		gobackLayout = (LinearLayout) findViewById(R.id.goback_layout);
		gobackLayout.setOnClickListener(this);
		goheadLayout= (LinearLayout) findViewById(R.id.gohead_layout);
		goheadLayout.setOnClickListener(this);
		refreshLayout= (LinearLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnClickListener(this);
		refreshBt = (Button) findViewById(R.id.refresh_bt);
		refreshBt.setOnClickListener(this);
		
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setFocusable(true);
		mWebView.requestFocus();
		// JavaScript is enabled so the payment page's scripts can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().supportMultipleWindows();
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.setDrawingCacheBackgroundColor(0x00000000);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");	
		
		String url = getIntent().getStringExtra("responseStr");
		mCurrentUrl = url;
		Log.e("当前加载的Url--->", mCurrentUrl);
		
		mWebView.loadUrl(mCurrentUrl);// 加载要显示的url
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 当webview开始加载页面的时候, 显示进度条(加载dialog)
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				// isRefresh true means the button shows the stop icon; a finished load returns it
				// to the refresh icon and clears the flag.
				if(isRefresh){
					refreshBt.setBackgroundResource(R.drawable.moponfilm_web_refresh);
					isRefresh = false;
				}
				
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Null, empty or about:blank URLs return true, so the WebView does not load them
				// and mCurrentUrl stays unchanged. Any other URL is recorded and passed to the
				// default, which returns false and lets the WebView load it.
				boolean shouldOverrideUrlLoading = true;
				if (url != null && !"".equals(url) && !"about:blank".equals(url)) {
					mCurrentUrl = url;
					shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
				}
				return shouldOverrideUrlLoading;
			}
		});
		mWebView.setWebChromeClient(mWebChromeClient);
	}

	/**
	 * Each override only calls super, so progress, JS alerts and confirms get the WebView's
	 * default handling.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 此方法在webview的加载进度更新时回调
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			// 此方法是用于处理js的弹出消息的
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	};
	
	/**
	 * Shared between onClick and onPageFinished to track whether a user refresh is in progress.
	 */
	private boolean isRefresh = false ;
	
	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == R.id.top_bar_left_layout) {//返回
			finish();
		} else if (_id == R.id.goback_layout) {//网页后退
			if(mWebView.canGoBack()){
				WebBackForwardList backList = mWebView.copyBackForwardList();
				// Takes the URL of the entry before the current one in the history, so refresh
				// then reloads the page being returned to. For example, with history [A, B] at
				// index 1, mCurrentUrl becomes A.
				mCurrentUrl = backList.getItemAtIndex(backList.getCurrentIndex() - 1).getUrl();
				mWebView.goBack();
			}
		} else if (_id == R.id.gohead_layout) {//网页前行
			if(mWebView.canGoForward()){
				WebBackForwardList forwardList = mWebView.copyBackForwardList();
				// Same as going back but uses the entry after the current one; canGoForward
				// guarantees it exists.
				mCurrentUrl = forwardList.getItemAtIndex(forwardList.getCurrentIndex() + 1).getUrl();
				mWebView.goForward();
			}
		} else if (_id == R.id.refresh_layout || _id == R.id.refresh_bt ) {//网页刷新
			// The first tap reloads mCurrentUrl and shows the stop icon; a tap while it is loading
			// stops the load and restores the refresh icon.
			if(!isRefresh){
				mWebView.loadUrl(mCurrentUrl);
				refreshBt.setBackgroundResource(R.drawable.moponfilm_web_stop);
				isRefresh = true;
			} else {
				mWebView.stopLoading();
				refreshBt.setBackgroundResource(R.drawable.moponfilm_web_refresh);
				isRefresh = false;
			}
		}
	}

}
