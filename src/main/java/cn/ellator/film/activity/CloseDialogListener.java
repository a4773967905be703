/*
 * A dialog button listener whose only action is to dismiss the dialog, whichever button it is set
 * on.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

/**
 * "Close" of the login prompt.
 */
class CloseDialogListener implements DialogInterface.OnClickListener {

	private final UpCommingActivity activity;

	CloseDialogListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
