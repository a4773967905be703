/*
 * Resets the password for the account tied to a phone number, which is prefilled from AppSession.
 * The send-code button requests a code through VerifyCodeTask and starts a countdown runnable on
 * handler. The reset button sends the phone and the second input to ResetPwdTask under a progress
 * dialog, and cancel or back simply finish. Results land in onTaskResult, which branches on the
 * response's action and code, and the latest response is kept in a field that
 * dismissProgressDialog checks.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.view.InclinedTextView;
import cn.ellator.film.task.ResetPwdTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.VerifyCodeTask;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;

public class ResetUserPwdActivity extends Activity implements View.OnClickListener, ResultCallback {

	private InclinedTextView inclinedLabel;
	private RelativeLayout upcomingEntry;
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backLayout;
	
	private EditText phoneInput;
	private EditText passwordInput;
	Button sendCodeButton;
	/** 重置密码按钮 */
	private Button resetButton;
	private Button cancelButton;
	
	private String phoneText;
	private String passwordText;
	
	private VerifyCodeTask verifyCodeTask;
	private ResetPwdTask resetTask;
	
	private ProgressDialog progressDialog;
	private PageTracker requestHelper;
	private AccountManager sessionTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_user_password);
		this.requestHelper = new PageTracker(this);
		this.requestHelper.onPageStart();
        this.sessionTracker = new AccountManager(this);
        this.sessionTracker.init();
        this.sessionTracker.prepare();
		
		inclinedLabel = (InclinedTextView)findViewById(R.id.middle_inclined_textview);
        inclinedLabel.setOnClickListener(this);
        upcomingEntry = (RelativeLayout)findViewById(R.id.middle_upcoming);
        upcomingEntry.setVisibility(View.GONE);
        upcomingEntry.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.middle_textview);
        titleView.setText(R.string.reset_password);
        backLayout = (RelativeLayout)findViewById(R.id.center_left_layout);
        backLayout.setOnClickListener(this);
        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        phoneInput = (EditText)findViewById(R.id.et_phone);
        phoneInput.setText(AppSession.getPhone(this));
        // The text of this field is passed to ResetPwdTask as its second value; a blank entry
        // shows input_verify_code.
        passwordInput = (EditText)findViewById(R.id.et_verify_code);
        countdownView = (TextView)findViewById(R.id.countdown);
        countdownTip = (TextView)findViewById(R.id.resend);
        resendView = (TextView)findViewById(R.id.countdown_tip);
        sendCodeButton = (Button)findViewById(R.id.btn_sendcode);
        sendCodeButton.setOnClickListener(this);
        resetButton = (Button)findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(countdownRunnable);
		// Stops any pending countdown post before page tracking ends.
		requestHelper.onPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
        sessionTracker.resume();
        sessionTracker.refresh();
	}
	
	TextView countdownView;
	TextView countdownTip;
	TextView resendView;
	Handler handler = new Handler();
	/**
	 * A code request is accepted only while this still equals 60, so taps during a running
	 * countdown do nothing.
	 */
	int countdownSeconds = 60;
	private Runnable countdownRunnable = new ResetCountdownTask(this);

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_button || id == R.id.center_left_layout) {
			finish();
		} else if (id == R.id.btn_sendcode) {
			phoneText = phoneInput.getText().toString();
			// Phones shorter than 11 characters are rejected before any request is made.
			if (phoneText == null || phoneText.length() < 11) {
				Toast.makeText(this, R.string.error_phone_input, Toast.LENGTH_SHORT).show();
			} else if (countdownSeconds == 60) {
				verifyCodeTask = new VerifyCodeTask(phoneText,this);
				verifyCodeTask.start();
				// Posts the countdown runnable once and shows the three countdown views, starting
				// from 60.
				handler.post(countdownRunnable);
				countdownView.setText(""+countdownSeconds);
				countdownView.setVisibility(View.VISIBLE);
				countdownTip.setVisibility(View.VISIBLE);
				resendView.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.btn_reset) {
			phoneText = phoneInput.getText().toString();
			passwordText = passwordInput.getText().toString();
			if (phoneText == null || phoneText.length() < 11) {
				Toast.makeText(this, R.string.error_phone_input, Toast.LENGTH_SHORT).show();
			} else if (passwordText == null || "".equals(passwordText.trim())) {
				Toast.makeText(this, R.string.input_verify_code, Toast.LENGTH_SHORT).show();
			} else {
				response = null;
				resetTask = new ResetPwdTask(this, phoneText, passwordText, this);
				progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.submit_hint),getResources().getString(R.string.post_tip_simple),resetTask);
				resetTask.start();
			}
		} else if (id == R.id.btn_cancel) {
			finish();
		} else if (id == R.id.middle_inclined_textview || id == R.id.middle_upcoming) {
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			
		} 
	}

	/**
	 * Latest ApiResponse received from either task.
	 */
	private ApiResponse response;
	@Override
	public void onTaskResult(Object response) {
		this.response = (ApiResponse)response;
		// A successful sendVerifyCode response is silent. A successful resetUserPwd shows
		// reset_password_success and closes the screen. Any other action or code shows the server
		// message; for example, sendVerifyCode with code "1" shows its message.
		if (!"sendVerifyCode".equals(this.response.action) || !"0".equals(this.response.code)) {
			if ("resetUserPwd".equals(this.response.action) && "0".equals(this.response.code)) {
				Toast.makeText(this, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, this.response.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void dismissProgressDialog() {
		// progressDialog stays null until the first reset request, so this callback may find no
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// With no stored response, dismissing the dialog reports failure. The stored response is
		// cleared when a reset request starts, so only a later response suppresses this.
		if (response == null) {
			Toast.makeText(this, R.string.reset_password_failure, Toast.LENGTH_SHORT).show();
		}
	}
}
