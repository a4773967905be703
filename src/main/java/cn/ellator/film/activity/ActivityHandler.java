package cn.ellator.film.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UpCommingActivity's message handler: folds the expanded top bar when its time is up.
 */
class ActivityHandler extends Handler {

	/** UpCommingActivity.MSG_HIDE_TOPBAR */
	private static final int MSG_HIDE_TOPBAR = 0x101;

	private final UpCommingActivity activity;

	ActivityHandler(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_HIDE_TOPBAR) {
			activity.hideTopBar();
		}
	}
}
