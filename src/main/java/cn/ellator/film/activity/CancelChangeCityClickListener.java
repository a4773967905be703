package cn.ellator.film.activity;

import android.content.DialogInterface;

/**
 * "Cancel" of the located-city prompt: the current city stays.
 */
class CancelChangeCityClickListener implements DialogInterface.OnClickListener {

	private final SimpleTemplateActivity activity;

	CancelChangeCityClickListener(SimpleTemplateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
