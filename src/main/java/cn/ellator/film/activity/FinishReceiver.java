/*
 * Finishes the activity it was built with on any broadcast it receives. Which broadcasts arrive
 * depends on how it is registered.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 首页: 收到 "finishHomePage" 广播(退出程序)时关闭首页.
 */
public class FinishReceiver extends BroadcastReceiver {
	private final Activity activity;

	public FinishReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
