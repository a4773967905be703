/*
 * Registers a user with a phone number and password, with a button that requests a verification
 * code and shows a 60-second countdown. Verification code requests return an ApiResponse and the
 * registration request returns a RegisterResponse; both come back through this activity's
 * ResultCallback methods. On successful registration the user id and phone number go to AppSession
 * and the activity finishes with -1. The countdown runs through countdownRunnable on the
 * main-thread handler; countdownSeconds below 60 is treated as a countdown in progress. The
 * replied flag links each reply to its matching failure callback.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.model.RegisterResponse;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.task.LoginTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.VerifyCodeTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class LoginLibraryActivity extends Activity implements View.OnClickListener, ResultCallback {

	private RelativeLayout closeLayout;
	private Button closeButton;
	private TextView titleView;
	private TextView phoneLabel;
	private EditText phoneInput;
	private TextView hintView;
	private EditText passwordInput;
	/**
	 * This field and the countdown fields are package-visible rather than private, so
	 * CountdownRunnable, which receives this activity, can reach them from the same package.
	 */
	Button sendCodeButton;
	private Button registerButton;
	private Button cancelButton;
	private ApiResponse response;
	private boolean replied;
	private LoginTask loginTask;
	private ProgressDialog progressDialog;
	private String phoneNumber;
	private String password;
	private VerifyCodeTask verifyCodeTask;
	TextView countdownView;
	TextView countdownHint;
	TextView countdownUnit;
	Handler handler = new Handler();
	/**
	 * Holds 60 while idle; any lower value makes the send-code button ignore taps.
	 */
	int countdownSeconds = 60;
	private AccountManager titleBar;
	private PageTracker pageTracker;

	private InclinedTextView backView;
	private RelativeLayout topLayout;

	/**
	 * The runnable receives this activity, and onDestroy removes it from the handler so it does
	 * not run after the screen is gone.
	 */
	private Runnable countdownRunnable = new CountdownRunnable(this);

	@Override
	public final void onRequestFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// This ends every request; replied is set by its reply and cleared here, so only a request
		// that got no reply shows the toast.
		if (!replied) {
			Toast.makeText(LoginLibraryActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
		}
		replied = false;
	}

	@Override
	public final void onRequestSucceeded(Object obj) {
		Logger.debug("wqy", "Register=threadFinish===>");
		replied = true;
		if (obj instanceof ApiResponse) {
			response = (ApiResponse) obj;
			// The toast is skipped only for a sendVerifyCode reply with error code "0". Every
			// other ApiResponse, including successful replies to other actions, shows its
			// errorMessage.
			if (!("sendVerifyCode".equals(response.action) && "0".equals(response.errorCode))) {
				Toast.makeText(LoginLibraryActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any reply that is not an ApiResponse is cast to RegisterResponse; any other type
			// would throw ClassCastException here.
			RegisterResponse registerInfo = (RegisterResponse) obj;
			Logger.debug("wqy", "registerInfo.headInfo.errorCode===>" + registerInfo.headInfo.errorCode);
			if ("0".equals(registerInfo.headInfo.errorCode)) {
				Logger.debug("wqy", "registerInfo.userId===>" + registerInfo.userId);
				Logger.debug("wqy", "numberInput===>" + phoneNumber);
				// AppSession.save is called twice, first with the returned user id and then with
				// the phone number from the last click.
				AppSession.save(LoginLibraryActivity.this, registerInfo.userId);
				AppSession.save(LoginLibraryActivity.this, phoneNumber);

				// -1 is Activity.RESULT_OK, so a caller that used startActivityForResult sees the
				// registration as successful.
				setResult(-1);
				finish();
			} else {
				Toast.makeText(LoginLibraryActivity.this, registerInfo.headInfo.errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		
		case R.id.header_close:
		case R.id.header_back:
			this.finish();
			break;
		case R.id.send_code:
			phoneNumber = this.phoneInput.getText().toString();
			// Taps during a running countdown are ignored, even after the phone number has been
			// read into the field.
			if (countdownSeconds < 60) {
				break;
			}
			// Only the length is checked, so any text of 11 or more characters, for example
			// "12345678901", starts a request.
			if ((phoneNumber != null) && (phoneNumber.length() >= 11)) {
				verifyCodeTask = new VerifyCodeTask(phoneNumber, this);
				verifyCodeTask.start();
				// post puts the runnable on the main-thread queue, and the countdown text starts
				// at the current value, 60.
				handler.post(this.countdownRunnable);
				countdownView.setText("" + countdownSeconds);
				countdownView.setVisibility(View.VISIBLE);
				countdownHint.setVisibility(View.VISIBLE);
				countdownUnit.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, R.string.register_phone_hint, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register:
			phoneNumber = this.phoneInput.getText().toString();
			password = this.passwordInput.getText().toString();
			AppSession.getUserId(this);
			// trim() means input of only spaces is rejected the same way as an empty field.
			if ((phoneNumber == null) || ("".equals(phoneNumber.trim()))) {
				Toast.makeText(this, R.string.register_phone_hint, Toast.LENGTH_SHORT).show();
			} else {
				if ((password == null) || ("".equals(password.trim()))) {
					Toast.makeText(this, R.string.register_pwd_hint, Toast.LENGTH_SHORT).show();
				} else {
					// The two literals are equal, so the task is always built with type 0 and the
					// else branch never runs.
					if ("ellator".equals("ellator")) {
						loginTask = new LoginTask(0, phoneNumber, password, this);
					} else {
						loginTask = new LoginTask(2, phoneNumber, password, this);
					}
					// The progress dialog receives the task and is shown before start(), and
					// onRequestFailed dismisses it.
					progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.dialog_loading_title), getResources()
							.getString(R.string.dialog_loading_msg), loginTask);
					loginTask.start();
				}
			}
			break;
		case R.id.register_cancel:
			finish();
			break;
		default:
			;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);

		pageTracker = new PageTracker(this);
		pageTracker.start();
		titleBar = new AccountManager(this);
		titleBar.init();
		titleBar.initHeader();

		backView = (InclinedTextView) findViewById(R.id.head_upcoming_bx_right);
		backView.setOnClickListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.head_upcoming_layout);
		topLayout.setVisibility(View.GONE);
		topLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.header_title_message);
		titleView.setText("用户注册");

		this.closeLayout = ((RelativeLayout) findViewById(R.id.header_back));
		this.closeLayout.setOnClickListener(this);
		this.closeButton = (Button) findViewById(R.id.header_close);
		this.closeButton.setOnClickListener(this);

		this.phoneInput = ((EditText) findViewById(R.id.register_phone));
		this.passwordInput = ((EditText) findViewById(R.id.register_password));

		this.phoneLabel = ((TextView) findViewById(R.id.phone_label));
		this.phoneLabel.setText("*手机号");

		countdownView = (TextView) findViewById(R.id.countdown);
		countdownHint = (TextView) findViewById(R.id.countdown_hint);
		countdownUnit = (TextView) findViewById(R.id.countdown_unit);

		hintView = (TextView) findViewById(R.id.hint_info);
		hintView.setVisibility(View.VISIBLE);
		this.sendCodeButton = ((Button) findViewById(R.id.send_code));
		this.sendCodeButton.setOnClickListener(this);
		this.registerButton = ((Button) findViewById(R.id.register));
		this.registerButton.setText("用户注册");
		this.registerButton.setOnClickListener(this);
		this.cancelButton = ((Button) findViewById(R.id.register_cancel));
		this.cancelButton.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops the countdown from being posted again after the
		// activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		pageTracker.stop();
	}

	protected void onResume() {
		super.onResume();
		titleBar.resume();
		titleBar.refreshHeader();
	}
}
