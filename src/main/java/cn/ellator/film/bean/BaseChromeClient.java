/*
 * Logs page-load progress under the concrete subclass's class name, adds one more log at 100, then
 * hands off to WebChromeClient's default handling.
 */
package cn.ellator.film.bean;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ellator.film.util.LogUtil;

/**
 * @Description 网页加载进度
 */
public abstract class BaseChromeClient extends WebChromeClient {
	
	protected String TAG = getClass().getName();

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		LogUtil.e(TAG, "newProgress...");
		if (newProgress == 100) {
			LogUtil.e(TAG, "newProgress..."+newProgress);
		}
		
		super.onProgressChanged(view, newProgress);
	}

}
