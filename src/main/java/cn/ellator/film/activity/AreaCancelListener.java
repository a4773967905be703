/*
 * The negative button of the located-city prompt. It puts the last saved area name back as the
 * current one and shows it in the current-area label.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

/**
 * 换城市: 用户不用定位到的城市, 仍显示原来的城市.
 */
public class AreaCancelListener implements DialogInterface.OnClickListener {
	private final ChangeCityActivity activity;
	private final String areaName;

	public AreaCancelListener(ChangeCityActivity activity, String areaName) {
		this.activity = activity;
		this.areaName = areaName;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The last area name is written back as the saved name, so declining leaves the previous
		// city in place. AppContext is not changed.
		String last = AppSession.getLastAreaName(activity);
		AppSession.saveAreaName(activity, last);
		activity.currentAreaText.setText(activity.getResources().getString(R.string.info_ic_approximate_location) + last);
	}
}
