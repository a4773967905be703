/*
 * Runs one tick of the registration countdown. CountdownRunnable.tick gets this task, the current
 * seconds, the handler and the views, and its return value becomes countdownSeconds.
 */
package cn.ellator.film.activity;

/**
 * 注册: 验证码发出后每秒倒数一次, 数到 0 后隐藏倒计时.
 */
public class RegisterCountdownTask implements Runnable {
	private final RegisterPageActivity activity;

	public RegisterCountdownTask(RegisterPageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.countdownSeconds = CountdownRunnable.tick(this, activity.countdownSeconds, activity.handler,
				activity.countdownView, activity.resendView, activity.countdownTip);
	}
}
