/*
 * The positive button of the located-city prompt. It puts the located city into AppContext and the
 * saved settings, looks up its code, and shows it in the current-area label.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

/**
 * 换城市: 用户确认定位到的城市, 换到该城市.
 */
public class AreaConfirmListener implements DialogInterface.OnClickListener {
	private final ChangeCityActivity activity;
	private final String areaName;

	public AreaConfirmListener(ChangeCityActivity activity, String areaName) {
		this.activity = activity;
		this.areaName = areaName;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// setCityName also sets AppContext's areaName, so both names match the located city.
		AppContext.getInstance().setCityName(areaName);
		AppSession.saveCityName(activity, areaName);
		// The code is looked up by name after the name has been saved and is stored as
		// AppContext's area number.
		AppContext.getInstance().setAreaNo(AppSession.getCityCode(activity, areaName));
		activity.currentAreaText.setText(activity.getResources().getString(R.string.info_ic_approximate_location) + areaName);
	}
}
