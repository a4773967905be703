/*
 * The confirm button of the service-phone dialog on the more page. It closes the dialog and opens
 * the dialer with the number from R.string.tel.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.ellator.film.R;

/**
 * 更多页的客服电话对话框: 确定后拨打客服电话.
 */
public class CallConfirmListener implements DialogInterface.OnClickListener {
	private final MorePageActivity activity;

	public CallConfirmListener(MorePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL only fills in the number in the dialer and does not place the call, so no
		// call permission is needed.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.tel))));
	}
}
