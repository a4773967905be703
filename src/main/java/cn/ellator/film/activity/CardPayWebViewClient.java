/*
 * A WebViewClient for the card payment screen. It loads every link in the same WebView and shows
 * the screen's loading layout from the start of each page load until it finishes.
 */
package cn.ellator.film.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the card pages inside the screen's WebView and shows the loading bar while a page loads.
 */
class CardPayWebViewClient extends WebViewClient {

	private final EllatorCardPayWebViewActivity activity;

	CardPayWebViewClient(EllatorCardPayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the url here and returning true keeps the navigation in this WebView instead of
		// passing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The loading layout may not exist yet, so each change of its visibility checks for null.
		if (activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.loadingLayout != null) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}
}
