/*
 * The OK button of the located-city prompt. It saves the city in the settings, stores it as the
 * screen's locateCity and shows it on the top-right helper when there is one.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

import cn.ellator.film.util.SettingUtil;

/**
 * "OK" of the located-city prompt: the located city becomes the current city.
 */
class ChangeCityClickListener implements DialogInterface.OnClickListener {

	private final SimpleTemplateActivity activity;

	private final String city;

	ChangeCityClickListener(SimpleTemplateActivity activity, String city) {
		this.activity = activity;
		this.city = city;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The setting is saved first, then the field is updated and the label set, and the dialog
		// is dismissed last.
		SettingUtil.setCity(activity, city);
		activity.locateCity = city;
		if (activity.rightUpHelper != null) {
			activity.rightUpHelper.setText(city);
		}
		dialog.dismiss();
	}
}
