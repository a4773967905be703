/*
 * Loads every link in the same WebView and returns true so the page stays in-app. When a page
 * finishes, it closes WanDaWebActivity's progress dialog if one exists and is showing. The dialog
 * is re-read each time because WebProgressClient creates it later.
 */
package cn.ellator.film.activity;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 第三方售票网页: 链接在本页内打开, 页面加载完关闭进度框.
 */
public class WebPageClient extends WebViewClient {
	private final WanDaWebActivity activity;

	public WebPageClient(WanDaWebActivity activity) {
		this.activity = activity;
	}

	/** 页面的进度框, 还没有或已释放时为 null. */
	ProgressDialog progressDialog() {
		return activity.progressDialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ProgressDialog progressDialog = progressDialog();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
