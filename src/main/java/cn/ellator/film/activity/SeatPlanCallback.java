/*
 * Handles the seat-plan reply for ActivitySeatDetailActivity. A loaded response is always kept on
 * the activity. A result code of "0" puts its plans into the second group (index 1) and expands
 * that group; any other code toasts the server's message. On failure the progress dialog is
 * closed, and the network error is shown only if no response had arrived earlier.
 */
package cn.ellator.film.activity;

import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.model.SeatStatusResponse;
import cn.ellator.film.model.item.SeatGroupItem;
import cn.ellator.film.task.ResultCallback;

/**
 * 座位票活动详情: 所选影院的活动场次放进第二组并展开.
 */
public class SeatPlanCallback implements ResultCallback {
	private final ActivitySeatDetailActivity activity;

	public SeatPlanCallback(ActivitySeatDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(Object data) {
		activity.seatStatusResponse = (SeatStatusResponse) data;
		// The literal comes first, so a null code falls to the else branch.
		if ("0".equals(activity.seatStatusResponse.result.code)) {
			((SeatGroupItem) activity.groups.get(1)).children = activity.seatStatusResponse.plans;
			activity.seatAdapter.notifyDataSetChanged();
			activity.seatListView.expandGroup(1);
		} else {
			Toast.makeText(activity, activity.seatStatusResponse.result.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadFailed() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.seatStatusResponse == null) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
