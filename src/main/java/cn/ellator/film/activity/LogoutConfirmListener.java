/*
 * Closes the dialog, logs out through AppSession, then resets the page's login texts.
 */
package cn.ellator.film.activity;

import android.content.DialogInterface;

import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

/**
 * 更多页的注销对话框: 确定后注销, 页面回到未登录的样子.
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private final MorePageActivity activity;

	public LogoutConfirmListener(MorePageActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// logout runs before the texts are set, so getUserName reads the value from after the
		// logout.
		AppSession.logout(activity);
		activity.loginStatusText.setText(R.string.login_text);
		activity.accountText.setText(R.string.login_tip);
		activity.userNameText.setText(AppSession.getUserName());
	}
}
