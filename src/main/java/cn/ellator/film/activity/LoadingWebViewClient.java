package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内置网页: 页面加载时显示进度框, 加载完关闭; 链接在本页内打开.
 */
public class LoadingWebViewClient extends WebViewClient {
	private final EllatorWebViewActivity activity;

	public LoadingWebViewClient(EllatorWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressDialog != null && !activity.isFinishing() && !activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
