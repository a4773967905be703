/*
 * An AccountManager for the library home page. It adds two aliases for refresh and an offline
 * state that shows the login-state view and unregisters the finish receiver.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.view.View;

import cn.ellator.film.R;

/**
 * 首页("library" 版)的标签栏和页面状态, 同 AccountManager.
 */
public class ActivityHelper extends AccountManager {
	/**
	 * A separate reference is kept because the parent's activity field is private.
	 */
	private final Activity activity;

	public ActivityHelper(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void refreshArea() { refresh(); }
	public void updateViews() { refresh(); }

	/** 无网络: 显示离线提示. */
	public void showOffline() {
		// The login-state label doubles as the offline notice.
		View offline = activity.findViewById(R.id.tab_login_state);
		if (offline != null) {
			offline.setVisibility(View.VISIBLE);
		}
		stop();
	}
}
