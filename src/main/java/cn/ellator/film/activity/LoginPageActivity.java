/*
 * Password login screen. The phone field is prefilled with the account saved in AppSession. The
 * login button validates the input and starts a PasswordLoginTask, with a progress dialog, whose
 * result returns through this activity's ResultCallback methods. On error code "0" it notifies
 * AppContext, saves the user id, phone number and sex, and finishes with -1. Other buttons open
 * password reset, registration and the upcoming page.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.LoginResponse;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.task.PasswordLoginTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class LoginPageActivity extends Activity implements View.OnClickListener, ResultCallback {

	private RelativeLayout backLayout;
	private InclinedTextView backView;
	private Button closeButton;
	private TextView titleView;
	private EditText phoneInput;
	private EditText passwordInput;
	private TextView forgotPasswordView;
	private Button loginButton;
	private Button registerButton;
	private ApiResponse errorResponse;
	private LoginResponse loginResponse;
	private PasswordLoginTask loginTask;
	private ProgressDialog progressDialog;
	private String phoneNumber;
	private String password;
	/**
	 * Filled from AppSession.getUserId on each login tap and passed to the task as its third
	 * argument.
	 */
	private int platformType;
	private AccountManager titleBar;
	private PageTracker pageTracker;

	@Override
	public final void onRequestFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The toast shows only if the current attempt has received no login response.
		if (errorResponse == null && loginResponse == null) {
			Toast.makeText(LoginPageActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object obj) {
		// Every reply is cast to LoginResponse, and only error code "0" counts as a successful
		// login; otherwise the server's errorMessage is shown and the screen stays open.
		loginResponse = (LoginResponse) obj;
		if (("0").equals(loginResponse.headInfo.errorCode)) {
			Toast.makeText(LoginPageActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();

			// AppContext is notified before the session values are saved.
			AppContext.getInstance().onLogin();
			AppSession.save(LoginPageActivity.this, loginResponse.userId);
			AppSession.save(LoginPageActivity.this, phoneNumber);

			int sex = loginResponse.sex;
			// Sex is stored as an int under "sex" in the same "ellator_preference" file that the
			// profile screen writes its values to.
			SharedPreferences.Editor editor = getSharedPreferences("ellator_preference", 0).edit();
			editor.putInt("sex", sex);
			editor.commit();
			// -1 is Activity.RESULT_OK, so a caller waiting for a result sees a successful login.
			setResult(-1);
			finish();
		} else {
			Toast.makeText(LoginPageActivity.this, loginResponse.headInfo.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.head_upcoming_layout:
		case R.id.head_upcoming_bx_right:
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			break;
		case R.id.header_close: //关闭按钮
		case R.id.header_back: //返回上一页
			this.finish();
			break;
		case R.id.login_layout: //登陆界面点击事件
			this.phoneNumber = this.phoneInput.getText().toString();
			this.password = this.passwordInput.getText().toString();
			this.platformType = AppSession.getUserId(this);
			// Login needs at least 11 characters in the phone field, but the password only has to
			// contain a non-space character.
			if ((phoneNumber == null) || (phoneNumber.length() < 11)) //如果手机号为空，或者手机号长度小于11，提示手机号不可用
				Toast.makeText(this, R.string.register_phone_hint, Toast.LENGTH_SHORT).show();
			else if ((password == null) || ("".equals(password.trim()))) //如果密码为空或者密码为null，提示密码有误
				Toast.makeText(this, R.string.register_password_hint, Toast.LENGTH_SHORT).show();
			else {
				// Clearing the last response makes onRequestFailed's check apply only to this
				// attempt.
				loginResponse = null;
				loginTask = new PasswordLoginTask(phoneNumber, password, platformType, this);
				progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.dialog_loading_title), getResources()
						.getString(R.string.dialog_loading_msg), this.loginTask);
				loginTask.start();
			}
			break;
		case R.id.forget_password_hint: //忘记密码？点击事件
			startActivity(new Intent().setClass(this, ResetUserPwdActivity.class));
			break;
		case R.id.register_layout: //注册 点击事件
			startActivity(new Intent().setClass(this, RegisterPageActivity.class));
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_page);

		pageTracker = new PageTracker(this);
		pageTracker.start();
		titleBar = new AccountManager(this);
		titleBar.init();
		titleBar.initHeader();

		titleView = (TextView) findViewById(R.id.header_title_message);
		titleView.setText(R.string.login_page_title_label);

		closeButton = (Button) findViewById(R.id.header_close);
		closeButton.setOnClickListener(this);
		backView = (InclinedTextView) findViewById(R.id.head_upcoming_bx_right);
		backView.setOnClickListener(this);
		backLayout = (RelativeLayout) findViewById(R.id.head_upcoming_layout);
		backLayout.setVisibility(View.GONE);
		backLayout.setOnClickListener(this);

		this.phoneInput = ((EditText) findViewById(R.id.email));
		// Prefilling from the saved account lets a returning user type only the password.
		this.phoneNumber = AppSession.getAccount(this);
		this.phoneInput.setText(this.phoneNumber);
		this.passwordInput = ((EditText) findViewById(R.id.password));
		this.forgotPasswordView = ((TextView) findViewById(R.id.forget_password_hint));
		// Flag value 8 is Paint.UNDERLINE_TEXT_FLAG, which underlines the forgot-password text;
		// setFlags replaces the paint's existing flags.
		this.forgotPasswordView.getPaint().setFlags(8);
		this.forgotPasswordView.setOnClickListener(this);
		this.loginButton = ((Button) findViewById(R.id.login_layout));
		this.loginButton.setOnClickListener(this);
		this.registerButton = ((Button) findViewById(R.id.register_layout));
		this.registerButton.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		pageTracker.stop();
	}

	protected void onResume() {
		super.onResume();
		titleBar.resume();
		titleBar.refreshHeader();
	}
}
