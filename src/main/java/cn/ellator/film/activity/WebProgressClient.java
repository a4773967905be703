/*
 * Drives WanDaWebActivity's progress dialog from page progress. Below 100, the dialog is created
 * on first need with a loading message and shown, unless the activity is finishing or the dialog
 * is already visible. At 100 it is dismissed if showing. One dialog is kept on the activity and
 * reused across loads.
 */
package cn.ellator.film.activity;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ellator.film.R;

/**
 * 第三方售票网页: 加载中显示进度框, 加载完(100%)关闭.
 */
public class WebProgressClient extends WebChromeClient {
	private final WanDaWebActivity activity;

	public WebProgressClient(WanDaWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setMessage(activity.getString(R.string.cl_loading_more));
			}
			if (!activity.isFinishing() && !activity.progressDialog.isShowing()) {
				activity.progressDialog.show();
			}
		} else if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
