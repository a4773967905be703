/*
 * Closes the dialog when the Back key is released and consumes that event. The Back press and
 * every other key return false, so they go on to the dialog's default handling.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The Back key on the located-city prompt closes it like "Cancel".
 */
class ChangeCityKeyListener implements DialogInterface.OnKeyListener {

	private final SimpleTemplateActivity activity;

	ChangeCityKeyListener(SimpleTemplateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
