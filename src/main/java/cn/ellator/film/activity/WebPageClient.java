package cn.ellator.film.activity;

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

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
