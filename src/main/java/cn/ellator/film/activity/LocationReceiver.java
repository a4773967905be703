package cn.ellator.film.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "cn.ellator.film.location.finish" for a template screen and offers a switch to the
 * located city.
 */
class LocationReceiver extends BroadcastReceiver {

	private final SimpleTemplateActivity activity;

	LocationReceiver(SimpleTemplateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleTemplateActivity.checkLocatedCity(activity);
	}
}
