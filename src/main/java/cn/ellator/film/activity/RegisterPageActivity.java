/*
 * Signs up a new account by phone number. The send-code button starts a VerifyCodeTask and posts
 * countdownRunnable on handler. The register button checks the form and then starts a LoginTask
 * under a progress dialog. Results arrive at onTaskResult, which branches on response type: a
 * RegisterResponse carries the registration outcome and a user id, while an ApiResponse is
 * reported only when its code is not "0". A successful registration stores the user id and phone
 * in AppSession, opens IndividualCenterActivity and closes this screen.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.view.InclinedTextView;
import cn.ellator.film.task.LoginTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.VerifyCodeTask;
import cn.ellator.film.model.RegisterResponse;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;

public class RegisterPageActivity extends Activity implements View.OnClickListener, ResultCallback{
	
	private InclinedTextView inclinedLabel;
	private RelativeLayout upcomingEntry;
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backLayout;
	
	private EditText phoneInput;
	private EditText verifyCodeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText emailInput;
	Button sendCodeButton;
	
	/** 注册按钮 */
	private Button registerButton;
	/** 显示或隐藏的匹配项 */
	private ImageView agreeToggle;
	/** 打开影院服务条款链接 */
	private TextView serviceLink;
	private RelativeLayout agreeLayout;
	
	/**
	 * Agreement state: 0 while the agree mark is visible, 1 after a tap has hidden it.
	 */
	private int toggleState = 0;
	
	private String emailText;
	private String phoneText;
	private String verifyCodeText;
	private String passwordText;
	private String confirmPasswordText;
	
	/**
	 * Assigned only when a registration is submitted; the code request runs without a dialog.
	 */
	private ProgressDialog progressDialog;
	
	private VerifyCodeTask verifyCodeTask;
	private LoginTask registerTask;
	
	private AccountManager sessionTracker;
	private PageTracker requestHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_page);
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
        titleView.setText(R.string.login_title_item_two);
        backLayout = (RelativeLayout)findViewById(R.id.center_left_layout);
        backLayout.setOnClickListener(this);
        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        phoneInput = (EditText)findViewById(R.id.tel_number_register);
        verifyCodeInput = (EditText)findViewById(R.id.et_verify_code);
        passwordInput = (EditText)findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_pwd_register);
        emailInput = (EditText)findViewById(R.id.et_email);
        
        countdownView = (TextView)findViewById(R.id.countdown);
        resendView = (TextView)findViewById(R.id.resend);
        countdownTip = (TextView)findViewById(R.id.countdown_tip);
        
        sendCodeButton = (Button)findViewById(R.id.btn_send_verify_code);
        sendCodeButton.setOnClickListener(this);
        
        registerButton = (Button)findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        agreeToggle = (ImageView)findViewById(R.id.agree);
        agreeToggle.setOnClickListener(this);
        // 显示或隐藏，默认下是显示的
		agreeToggle.setVisibility(View.VISIBLE);
        serviceLink = (TextView)findViewById(R.id.helpcenterview);
        serviceLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceLink.setOnClickListener(this);
        agreeLayout = (RelativeLayout)findViewById(R.id.toggle_agree);
        agreeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdownRunnable so it does not run against a destroyed activity.
		handler.removeCallbacks(countdownRunnable);
		requestHelper.onPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
        sessionTracker.resume();
        sessionTracker.refresh();
	}
	
	/**
	 * Countdown views, hidden until a code is first requested.
	 */
	TextView countdownView;
	TextView resendView;
	TextView countdownTip;
	/**
	 * Created as a field while the activity is built on the main thread, so posted runnables run
	 * on the main looper.
	 */
	Handler handler = new Handler();
	/**
	 * Starting value of the countdown. A new code request is accepted only while this still equals
	 * 60, so repeat taps during a countdown do nothing.
	 */
	int countdownSeconds = 60;
	private Runnable countdownRunnable = new RegisterCountdownTask(this);
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_button || id == R.id.center_left_layout) {
			finish();
		} else if (id == R.id.btn_send_verify_code) {
			// Any text of 11 or more characters passes; a 10-digit entry shows error_phone_input
			// and sends nothing.
			if (phoneInput.getText().toString() == null || phoneInput.getText().toString().length() < 11) {
				Toast.makeText(this, R.string.error_phone_input, Toast.LENGTH_SHORT).show();
			} else if (countdownSeconds == 60) {
				verifyCodeTask = new VerifyCodeTask(phoneInput.getText().toString(), this);
				verifyCodeTask.start();
				// handler.post runs the countdown runnable once on the next loop. The countdown
				// text starts at 60, and the three countdown views become visible.
				handler.post(countdownRunnable);
				countdownView.setText(""+countdownSeconds);
				countdownView.setVisibility(View.VISIBLE);
				resendView.setVisibility(View.VISIBLE);
				countdownTip.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.helpcenterview) {
			Intent intent = new Intent();
			Intent serviceIntent = new Intent(RegisterPageActivity.this, EllatorWebViewActivity.class);
		    serviceIntent.putExtra("flag", "service");
		    startActivity(serviceIntent);
		} else if (id == R.id.toggle_agree || id == R.id.agree) {
			// Each tap flips the agree mark. A toggleState of 0 hides the mark and becomes 1; a
			// value of 1 shows it and returns to 0. A negative value is treated as 0.
			if (toggleState <= 0) {
				toggleState = 0;
				agreeToggle.setVisibility(View.INVISIBLE);
				toggleState ++;
			} else if (toggleState > 0) {
				agreeToggle.setVisibility(View.VISIBLE);
				toggleState = 0;
			}
		} else if (id == R.id.register) {
			emailText = emailInput.getText().toString();
			phoneText = phoneInput.getText().toString();
			verifyCodeText = verifyCodeInput.getText().toString();
			passwordText = passwordInput.getText().toString();
			confirmPasswordText = confirmPasswordInput.getText().toString();
			// Checks run in order and stop at the first failure: a phone of at least 11
			// characters, a non-blank code, a non-blank password and confirmation, a visible agree
			// mark, equal passwords, and an email that is either blank or contains '@'. The email
			// is optional.
			if (phoneText == null || phoneText.length() < 11) {
				Toast.makeText(this, R.string.error_phone_input, Toast.LENGTH_SHORT).show();
			} else if (verifyCodeText == null || "".equals(verifyCodeText.trim())) {
				Toast.makeText(this, R.string.input_verify_code, Toast.LENGTH_SHORT).show();
			} else if (passwordText == null || "".equals(passwordText.trim())) {
				Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
			} else if (confirmPasswordText == null || "".equals(confirmPasswordText.trim())) {
				Toast.makeText(this, R.string.input_again_password, Toast.LENGTH_SHORT).show();
			} else if(!agreeToggle.isShown()) {
				Toast.makeText(this, R.string.hint_agree_service, Toast.LENGTH_SHORT).show();
			} else if (!passwordText.equals(confirmPasswordText)) {
				Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_SHORT).show();
			} else if ((emailText != null && !"".equals(emailText.trim())) && (!emailText.contains("@"))) {
				Toast.makeText(this, R.string.email_error, Toast.LENGTH_SHORT).show();
			} else {
				if ("ellator".equals("ellator")) {
					registerTask = new LoginTask(0,phoneText, verifyCodeText, passwordText, emailText, this);
				} else {
					registerTask = new LoginTask(2,phoneText, verifyCodeText, passwordText, emailText, this);
				}
				// The dialog is given the task and shown before start().
				progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.submit_hint),getResources().getString(R.string.post_tip_simple),registerTask);
				registerTask.start();
			}
		} else if (id == R.id.middle_inclined_textview || id == R.id.middle_upcoming) {
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			
		} 
	}

	@Override
	public void onTaskResult(Object response) {
		if (response instanceof RegisterResponse) {
			RegisterResponse result = (RegisterResponse)response;
			// A status code of "0" is success. The phone saved is phoneText as read at the last
			// register click.
			if ("0".equals(result.status.code)) {
				Toast.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
				AppSession.saveUserId(this, result.userId);
	        	AppSession.savePhone(this, phoneText);
	        	startActivity(new Intent().setClass(RegisterPageActivity.this, IndividualCenterActivity.class));
	        	finish();
	        }else{
	        	Toast.makeText(this, result.status.message, Toast.LENGTH_SHORT).show();
	        }
		} else if (response instanceof ApiResponse) {
			ApiResponse result = (ApiResponse)response;
			// A successful ApiResponse shows nothing; only failures show their message.
			if (!"0".equals(result.code)) {
				Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void dismissProgressDialog() {
		// progressDialog stays null until a registration is submitted, so this callback may find
		// no dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
