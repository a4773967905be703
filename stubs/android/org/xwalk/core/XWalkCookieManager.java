// Stand-in for Crosswalk's org.xwalk.core.XWalkCookieManager (web engine not served): hands on to android.webkit.CookieManager.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {

	public String getCookie(String url) {
		return CookieManager.getInstance().getCookie(url);
	}

	public void setCookie(String url, String value) {
		CookieManager.getInstance().setCookie(url, value);
	}

	public void flushCookieStore() {
		CookieManager.getInstance().flush();
	}
}
