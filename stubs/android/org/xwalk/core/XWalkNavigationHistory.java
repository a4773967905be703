// Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory (web engine not served): hands on to the WebView's history.
package org.xwalk.core;

public class XWalkNavigationHistory {
	private final XWalkView view;

	XWalkNavigationHistory(XWalkView view) {
		this.view = view;
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void clear() {
		view.clearHistory();
	}
}
