/*
 * Listens for UpCommingActivity's update check. When a newer version is found, it builds a dialog
 * on the activity's UI handler with the version name and description. "立即更新" opens the download
 * url, and "以后再说" only closes the dialog. The dialog is stored in activity.alertDialog.
 */
package cn.ellator.film.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ellator.update.UpdateListener;

/**
 * Offers a newer version found by UpCommingActivity's update check in a dialog; "update" opens
 * its download address.
 */
class ActivityCallback implements UpdateListener {

	private final UpCommingActivity activity;

	ActivityCallback(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewVersion(final String versionName, final String description, final String url) {
		// The dialog is built inside a Runnable posted to the activity's uiHandler, so it runs on
		// that handler's thread and not on the thread that reported the version.
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Showing a dialog on an activity that is finishing would fail on its window, so
				// the offer is dropped.
				if (activity.isFinishing()) {
					return;
				}
				activity.alertDialog = new AlertDialog.Builder(activity)
						.setTitle("发现新版本 " + versionName)
						.setMessage(description)
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// ACTION_VIEW on the url lets the system pick the app that opens
								// the download address.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						})
						.setNegativeButton("以后再说", null).create();
				activity.alertDialog.show();
			}
		});
	}
}
