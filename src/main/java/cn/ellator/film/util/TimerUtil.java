/*
 * Runs one-second countdowns that rewrite a Button's label: a 60-second resend lock for a
 * verification code, or a 15-minute payment window for an order. A java.util.Timer fires on its
 * own thread and only posts a message code to the Handler. The Handler keeps the remaining seconds
 * in tempTime, updates the button and, at zero, calls clearData to stop the timer. Both starters
 * overwrite the same tempTime, temp_btn and timer fields, so one instance drives one countdown at
 * a time.
 */
package cn.ellator.film.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.ellator.film.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

	private Context context;

	private Timer timer;
	private int tempTime;
	private Button temp_btn;
	private AlertDialog alertDialog;
	private AlertDialog timeOutDialog;
	private final static int SECONDS = 60;
	/** 超时 */
	private final static int ORDERTIMER = 15 * 60;

	public TimerUtil(Context context) {
		this.context = context;
	}

	/**
	 * The Handler is bound to the looper of the thread that creates this object, so button and
	 * dialog calls run there rather than on the Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 验证码
			case 0:
				// With SECONDS at 60, the first tick fires at once and shows 59; the 61st tick
				// finds 0 and re-enables the button.
				if (tempTime == 0) {
					temp_btn.setText(context.getString(R.string.get_verification));
					temp_btn.setEnabled(true);
					clearData();
				} else {
					tempTime -= 1;
					temp_btn.setText("剩余 " + tempTime + "秒");
				}
				break;
			// 订单支付时间
			case 1:
				if (tempTime == 0) {
					temp_btn.setText(context.getString(R.string.immediate_pay));		
					clearData();
					// clearData runs first, so no further ticks are scheduled while the timeout
					// dialog is up.
					timeOutDialog();
				} else {
					// 剩1分钟提示
					if (tempTime == SECONDS) {
						// Reached on the tick that moves 60 to 59, because the check comes before
						// the decrement, so the prompt appears once per countdown.
						promptLeftOneMinute();
					}
					tempTime -= 1;
					temp_btn.setText(context.getString(R.string.immediate_pay)
							+ getTime(tempTime));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops the timer, drops the button reference and dismisses the one-minute prompt;
	 * timeOutDialog is kept for reuse.
	 */
	public void clearData() {
		temp_btn = null;
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss(); 			
		}
		alertDialog = null;
	}
	
	private void promptLeftOneMinute(){
		alertDialog = new AlertDialog.Builder(context).setTitle(
				R.string.dialog_title_tip_defalut)
				.setMessage(R.string.left_one_minute)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
							}
						}).create();
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
	
	private void timeOutDialog() {
		// Built once and reused; both the OK button and any dismissal finish the host, so context
		// must be an Activity or the cast throws.
		if (timeOutDialog == null) {
			timeOutDialog = new AlertDialog.Builder(context).setTitle(
					R.string.dialog_title_tip_defalut)
					.setMessage(R.string.order_timeout_message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) context).finish();
								}
							}).create();
			timeOutDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((Activity) context).finish();
						}
					});
		}
		if (!timeOutDialog.isShowing()) {
			timeOutDialog.show();
		}
	}
	
	/** 启动获取验证码定时器 */
	public void verificationTimer(Button btn) {
		tempTime = SECONDS;
		timer = new Timer();
		temp_btn = btn;
		temp_btn.setEnabled(false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/** 启动订单支付有效期定时器 */
	public void orderPayTimer(Button btn) {
		tempTime = ORDERTIMER;
		temp_btn = btn;
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	public String getTime(int time) {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		// Splits seconds into minutes and remainder, e.g. 125 gives "(2分5秒)" and 45 gives
		// "(0分45秒)".
		if (time >= 60) {
			int temp1 = time / 60;
			int temp2 = time % 60;
			builder.append(temp1 + "分" + temp2 + "秒)");
		} else {
			builder.append("0分" + time + "秒)");
		}
		return builder.toString();
	}
	
	public int getLeftTime(){
		return tempTime;
	}
}
