/*
 * Makes the back key on the located-city prompt do exactly what the cancel button does, by calling
 * an AreaCancelListener built from the same arguments.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 换城市: 定位确认框上按返回键, 同 "取消".
 */
public class AreaKeyListener implements DialogInterface.OnKeyListener {
	private final AreaCancelListener cancel;

	public AreaKeyListener(ChangeCityActivity activity, String areaName) {
		this.cancel = new AreaCancelListener(activity, areaName);
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key release is handled, so one press runs cancel once. Returning true consumes
		// the release, so the dialog's own back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			return true;
		}
		return false;
	}
}
