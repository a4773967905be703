/*
 * Closes the dialog and then opens the dialer with the activity's phone number, but only when the
 * dialog belongs to a CinemaDetailActivity.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号确认框的 "确定": 影院详情页拨打影院电话; 其他页面(只是说明)关闭对话框.
 */
public class DialConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public DialConfirmListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity instanceof CinemaDetailActivity) {
			String phone = ((CinemaDetailActivity) activity).phoneNumber;
			// A null or empty number starts nothing. ACTION_DIAL only fills in the dialer, so the
			// user still places the call.
			if (phone != null && phone.length() > 0) {
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		}
	}
}
