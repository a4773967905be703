/*
 * A dialog button listener that only dismisses the dialog, whichever button it is set on.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 拨号确认框的 "取消": 关闭对话框.
 */
public class DialCancelListener implements DialogInterface.OnClickListener {
	public DialCancelListener(Activity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
