/*
 * Drives the verification-code countdown. run feeds the activity's seconds through tick and stores
 * the result back. tick reposts the same runnable on the activity's handler once a second until
 * the count ends.
 */
package cn.ellator.film.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 验证码登录: 验证码发出后每秒倒数一次, 数到 0 后隐藏倒计时.
 */
public class CountdownRunnable implements Runnable {
	private final LoginLibraryActivity activity;

	public CountdownRunnable(LoginLibraryActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.countdownSeconds = tick(this, activity.countdownSeconds, activity.handler,
				activity.countdownView, activity.countdownHint, activity.countdownUnit);
	}

	/**
	 * 倒数一次(登录、注册、找回密码页共用): 还有秒数时显示减一后的秒数并一秒后再跑 self,
	 * 否则清空倒计时并把它和 others 隐藏, 秒数回到 60. 返回剩下的秒数.
	 */
	static int tick(Runnable self, int seconds, Handler handler, TextView countdownView, View... others) {
		if (seconds > 0) {
			// The pre-decrement shows the new value: from 60 the first tick shows 59, so 0 appears
			// on the sixtieth tick and the next call hides the views.
			countdownView.setText(--seconds + "");
			handler.postDelayed(self, 1000);
		} else {
			countdownView.setText("");
			countdownView.setVisibility(View.GONE);
			for (View view : others) {
				view.setVisibility(View.GONE);
			}
			// No further post is made, so the loop stops here, ready for the next 60.
			seconds = 60;
		}
		return seconds;
	}
}
