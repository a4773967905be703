/*
 * After the update dialog is confirmed, opens the new version's download address with whatever app
 * handles ACTION_VIEW for it.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 更多页的新版本对话框: 确定后打开新版本的下载地址.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
	private final MorePageActivity activity;

	public ConfirmListener(MorePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// When no update response was stored, or its url is null or empty, nothing is started; the
		// dialog still closes.
		if (activity.updateResponse != null && activity.updateResponse.url != null
				&& activity.updateResponse.url.length() > 0) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.updateResponse.url)));
		}
	}
}
