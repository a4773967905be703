package cn.ellator.film.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Log in now" of the login prompt: opens the login page; a successful login (request code 2)
 * repeats the ticket check.
 */
class LoginClickListener implements DialogInterface.OnClickListener {

	private final UpCommingActivity activity;

	LoginClickListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivityForResult(new Intent(activity, LoginPageActivity.class), 2);
	}
}
