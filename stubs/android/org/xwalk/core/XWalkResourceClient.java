// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (web engine not served): the load callbacks an XWalkView reports.
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;

public class XWalkResourceClient {

	public XWalkResourceClient(XWalkView view) {
	}

	public void onLoadStarted(XWalkView view, String url) {
	}

	public void onLoadFinished(XWalkView view, String url) {
	}

	public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
	}

	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
	}

	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		return false;
	}

	/** Without a user to ask, a certificate error cancels the load. */
	public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
		callback.onReceiveValue(false);
	}
}
