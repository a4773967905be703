/*
 * Counts how many pages are currently open. Each tracker holds its own started flag, and all
 * trackers share one static openPages total. start, attach, stop and detach are only aliases of
 * onPageStart and onPageEnd.
 */
package cn.ellator.film.util;

import android.app.Activity;

/**
 * 页面访问统计(经典版): 记下页面的打开和关闭, 当前打开的页面数.
 */
public class PageTracker {
	private static int openPages;
	private final String pageName;
	private boolean started;

	public PageTracker(Activity activity) {
		this.pageName = activity.getClass().getSimpleName();
	}

	/** 当前打开(已开始、未结束)的页面数. */
	public static int getOpenPages() {
		return openPages;
	}

	public void onPageStart() {
		// The started flag makes repeated start calls count once and an end without a start change
		// nothing, so openPages stays the number of started pages.
		if (!started) {
			started = true;
			openPages++;
			Logger.debug("PageTracker", "start " + pageName);
		}
	}

	public void onPageEnd() {
		if (started) {
			started = false;
			openPages--;
			Logger.debug("PageTracker", "end " + pageName);
		}
	}

	public void start() {
		onPageStart();
	}

	public void stop() {
		onPageEnd();
	}

	public void attach() {
		onPageStart();
	}

	public void detach() {
		onPageEnd();
	}
}
