/*
 * Shows popupWindow centred on the activity's decor view. It skips the call while the activity is
 * finishing or the popup is already showing, so running it twice shows the popup once.
 */
package cn.ellator.film.activity;

import android.view.Gravity;

/**
 * Shows the shake-check popup over the whole screen.
 */
class PopupShowRunnable implements Runnable {

	private final UpCommingActivity activity;

	PopupShowRunnable(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && !activity.popupWindow.isShowing()) {
			activity.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
}
