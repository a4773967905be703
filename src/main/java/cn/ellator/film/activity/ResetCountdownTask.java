/*
 * Runs one tick of the password-reset countdown through CountdownRunnable.tick. It passes
 * countdownTip before resendView, which is the reverse of the registration task's order.
 */
package cn.ellator.film.activity;

/**
 * 找回密码: 验证码发出后每秒倒数一次, 数到 0 后隐藏倒计时.
 */
public class ResetCountdownTask implements Runnable {
	private final ResetUserPwdActivity activity;

	public ResetCountdownTask(ResetUserPwdActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.countdownSeconds = CountdownRunnable.tick(this, activity.countdownSeconds, activity.handler,
				activity.countdownView, activity.countdownTip, activity.resendView);
	}
}
