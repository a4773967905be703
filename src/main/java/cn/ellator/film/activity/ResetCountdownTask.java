package cn.ellator.film.activity;

import android.view.View;

/**
 * 找回密码: 验证码发出后每秒倒数一次, 数到 0 后隐藏倒计时.
 */
public class ResetCountdownTask implements Runnable {
	private final ResetUserPwdActivity activity;

	public ResetCountdownTask(ResetUserPwdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.countdownSeconds > 0) {
			activity.countdownView.setText(--activity.countdownSeconds + "");
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.countdownView.setText("");
			activity.countdownView.setVisibility(View.GONE);
			activity.countdownTip.setVisibility(View.GONE);
			activity.resendView.setVisibility(View.GONE);
		}
	}
}
