/*
 * Ends UpCommingActivity's ticket sync, and both outcomes first close the checking dialog. On
 * success the body's "syncTime" is stored only when it is non-empty, so a reply without it keeps
 * the previous time. A non-empty "vouchers" array opens the shake popup; a missing or empty one
 * shows the hint instead. On error the message is toasted.
 */
package cn.ellator.film.activity;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ellator.film.task.OnResponseListener;

/**
 * Ends UpCommingActivity's ticket check: keeps the new sync time, then shows the popup when new
 * e-tickets came, or the "no tickets" hint.
 */
class SyncResponseListener implements OnResponseListener {

	private final UpCommingActivity activity;

	SyncResponseListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	private void endChecking() {
		if (activity.checkingDialog != null && activity.checkingDialog.isShowing()) {
			activity.checkingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(Object result) {
		endChecking();
		JSONObject body = (JSONObject) result;
		String syncTime = body.optString("syncTime", "");
		if (syncTime.length() > 0) {
			activity.syncTimeSource.setSyncTime(syncTime);
		}
		JSONArray vouchers = body.optJSONArray("vouchers");
		if (vouchers != null && vouchers.length() > 0) {
			UpCommingActivity.showRockPopup(activity);
		} else {
			UpCommingActivity.showRockHint(activity);
		}
	}

	@Override
	public void onError(String message) {
		endChecking();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
