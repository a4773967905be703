/*
 * On any message, if the ads screen is not finishing and has an adapter, this fires the same item
 * click the user would make on the last ad.
 */
package cn.ellator.film.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 广告页: 最后一条广告停留片刻后, 和点最后一条广告一样进入首页.
 */
public class AdsHandler extends Handler {
	private final AdsPageActivity activity;

	public AdsHandler(AdsPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing() && activity.adapter != null) {
			// getCount() - 1 is the position of the last ad, so an empty adapter would pass -1.
			activity.onItemClick(null, null, activity.adapter.getCount() - 1, 0);
		}
	}
}
