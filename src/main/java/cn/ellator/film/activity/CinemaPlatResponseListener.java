package cn.ellator.film.activity;

import android.widget.Toast;

import cn.ellator.film.task.OnResponseListener;
import cn.ellator.film.util.UserUtils;

/**
 * Keeps the platform account the cinema platform gave for the user and goes on with the ticket
 * check.
 */
class CinemaPlatResponseListener implements OnResponseListener {

	private final UpCommingActivity activity;

	CinemaPlatResponseListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		String account = (String) result;
		if (account == null || account.length() == 0) {
			Toast.makeText(activity, "您还没有绑定影院平台账号", Toast.LENGTH_SHORT).show();
			return;
		}
		UserUtils.setPlatformAccount(activity, account);
		activity.checkAndSync();
	}

	@Override
	public void onError(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
