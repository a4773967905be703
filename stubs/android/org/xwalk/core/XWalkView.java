// Stand-in for Crosswalk's org.xwalk.core.XWalkView (web engine not served by any registry): hands on to android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

	public static final int RELOAD_NORMAL = 0;
	public static final int RELOAD_IGNORE_CACHE = 1;

	private XWalkResourceClient resourceClient;
	private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);

	public XWalkView(Context context) {
		super(context);
		init();
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}

	/**
	 * Loads url, or content with url as its base; a "javascript:" url runs its script in the
	 * current page.
	 */
	public void load(String url, String content) {
		if (content != null) {
			loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
		} else if (url != null && url.startsWith("javascript:")) {
			evaluateJavascript(url.substring("javascript:".length()), null);
		} else {
			loadUrl(url);
		}
	}

	public void reload(int mode) {
		if (mode == RELOAD_IGNORE_CACHE) {
			clearCache(false);
		}
		reload();
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return history;
	}

	public XWalkResourceClient getResourceClient() {
		return resourceClient;
	}

	public void setResourceClient(XWalkResourceClient client) {
		resourceClient = client;
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				resourceClient.onLoadStarted(XWalkView.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				resourceClient.onDocumentLoadedInFrame(XWalkView.this, 0);
				resourceClient.onLoadFinished(XWalkView.this, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (request.isForMainFrame()) {
					resourceClient.onReceivedLoadError(XWalkView.this, error.getErrorCode(),
							String.valueOf(error.getDescription()), request.getUrl().toString());
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return resourceClient.shouldOverrideUrlLoading(XWalkView.this, request.getUrl().toString());
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				resourceClient.onReceivedSslError(XWalkView.this, new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean proceed) {
						if (proceed != null && proceed) {
							handler.proceed();
						} else {
							handler.cancel();
						}
					}
				}, error);
			}
		});
	}

	public void captureBitmapAsync(final XWalkGetBitmapCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				int width = Math.max(getWidth(), 1);
				int height = Math.max(getHeight(), 1);
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				draw(new Canvas(bitmap));
				callback.onFinishGetBitmap(bitmap, 0);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
		destroy();
	}
}
