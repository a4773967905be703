/*
 * Shows the activity's progress dialog when a page starts loading. progressDialog hands the same
 * dialog to WebPageClient, which is built with null.
 */
package cn.ellator.film.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 内置网页: 页面加载时显示进度框, 加载完关闭; 链接在本页内打开.
 */
public class LoadingWebViewClient extends WebPageClient {
	private final EllatorWebViewActivity activity;

	public LoadingWebViewClient(EllatorWebViewActivity activity) {
		super(null);
		this.activity = activity;
	}

	@Override
	ProgressDialog progressDialog() {
		return activity.progressDialog;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The dialog is shown only if it exists, the activity is not finishing and the dialog is
		// not already showing, so repeated page starts do not stack show calls.
		if (activity.progressDialog != null && !activity.isFinishing() && !activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}
}
