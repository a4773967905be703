/*
 * A dialog button handler whose click, from whichever button, only dismisses the dialog; the click
 * does not use the activity passed in.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

/**
 * 更多页对话框的按钮: 关闭对话框.
 */
public class CallCancelListener implements DialogInterface.OnClickListener {
	private final MorePageActivity activity;

	public CallCancelListener(MorePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
