/*
 * Dismisses UpCommingActivity's popupWindow on click, and does nothing when the popup was never
 * created or is already hidden.
 */
package cn.ellator.film.activity;

import android.view.View;

/**
 * A tap on the shake-check popup closes it.
 */
class PopupClickListener implements View.OnClickListener {

	private final UpCommingActivity activity;

	PopupClickListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}
