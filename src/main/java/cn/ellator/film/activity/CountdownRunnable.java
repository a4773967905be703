package cn.ellator.film.activity;

import android.view.View;

/**
 * 验证码登录: 验证码发出后每秒倒数一次, 数到 0 后隐藏倒计时.
 */
public class CountdownRunnable implements Runnable {
	private final LoginLibraryActivity activity;

	public CountdownRunnable(LoginLibraryActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.countdownSeconds > 0) {
			activity.countdownView.setText(--activity.countdownSeconds + "");
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.countdownView.setText("");
			activity.countdownView.setVisibility(View.GONE);
			activity.countdownHint.setVisibility(View.GONE);
			activity.countdownUnit.setVisibility(View.GONE);
		}
	}
}
