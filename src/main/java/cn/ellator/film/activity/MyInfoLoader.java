/*
 * Adds initMoreTab to AccountManager's init; updateViews calls refresh, and updateState selects
 * the More tab.
 */
package cn.ellator.film.activity;

import android.app.Activity;

/**
 * 更多页的标签栏: 选中"更多", 刷新城市和登录状态.
 */
public class MyInfoLoader extends AccountManager {

	public MyInfoLoader(Activity activity) {
		super(activity);
	}

	@Override
	public void init() {
		super.init();
		initMoreTab();
	}

	public void updateViews() {
		refresh();
	}

	@Override
	public void updateState() {
		selectMoreTab();
	}
}
