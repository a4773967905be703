/*
 * Shows a web page in a WebView under a title, taking both from the launching intent's "cName" and
 * "webUrl" extras. onCreate turns on JavaScript and zoom, sets UTF-8 as the default text encoding
 * and loads the URL, then installs WebPageClient and WebProgressClient. The close button, the
 * close layout and Back all finish the activity. PageTracker is attached in onCreate and detached
 * in onDestroy.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.util.PageTracker;

public class WanDaWebActivity extends Activity implements View.OnClickListener {

	private Button closeButton;
	private TextView titleText;
	private WebView webView;
	private RelativeLayout closeLayout;
	private PageTracker resourceHelper;

	ProgressDialog progressDialog;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			finish();
		}else if (id == R.id.close_layout) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and is consumed; every other key returns false without calling
		// super, so it is left unhandled here.
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			result = false;
			break;
		}

		return result;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wan_da_web);
		resourceHelper = new PageTracker(this);
		resourceHelper.attach();
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getIntent().getStringExtra("cName"));
		closeLayout = (RelativeLayout) findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.privilege_webview);
		// 设置webView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);

		// 设置webView属性，让用户进行网页上的缩放
		webView.getSettings().setSupportZoom(true);

		webView.setDrawingCacheBackgroundColor(android.graphics.Color.TRANSPARENT);

		// 设置 设置首选字符编码
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// 载入网页内容
		String webUrl = getIntent().getStringExtra("webUrl");
		Log.i("film", "urlStr===>" + webUrl);

		// A null, blank or non-http(s) URL loads nothing, leaving the page empty.
		if (webUrl != null && !"".equals(webUrl.trim())
				&& URLUtil.isNetworkUrl(webUrl)) {
			webView.loadUrl(webUrl);
		}

		webView.setWebViewClient(new WebPageClient(WanDaWebActivity.this));
		webView.setWebChromeClient(new WebProgressClient(WanDaWebActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resourceHelper.detach();
	}

}
