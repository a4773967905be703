/*
 * Changes the member's password from a three-field form. onClick checks the fields in order and,
 * if all pass, sends a ChangePwdTask with the member id from AppSession and the old and new
 * passwords, while a progress dialog is shown. The reply arrives in onRequestSucceeded, where code
 * "0" shows a success toast and closes the screen and any other code shows the server's message.
 * onRequestFailed dismisses the dialog and shows a network error when no reply was received.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.task.ChangePwdTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class ChangePwdActivity extends Activity implements View.OnClickListener, ResultCallback {
	
	private TextView titleText;
	private Button backButton;
	private InclinedTextView upcomingView;
	private RelativeLayout backLayout,upcomingLayout;
	private PageTracker pageTracker;
	private AccountManager activityHelper;
	private EditText oldPwdInput , newPwdInput , confirmPwdInput;
	private Button submitButton;
	private ChangePwdTask changePwdTask;
	private ProgressDialog progressDialog;
	/**
	 * Set by onRequestSucceeded and cleared before each request; onRequestFailed uses null to mean
	 * no reply arrived.
	 */
	private ApiResponse response;
	private String oldPwd , newPwd , confirmPwd;

	@Override
	public final void onRequestFailed() {
		// The dialog exists only after a submit has been made, hence the null check.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		if(response == null){
			Toast.makeText(ChangePwdActivity.this, R.string.info_msg_network_error, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public final void onRequestSucceeded(Object data) {
		response = (ApiResponse) data;
		if("0".equals(response.code)){
			Toast.makeText(ChangePwdActivity.this, R.string.info_execution_setting_pwd_success, Toast.LENGTH_SHORT).show();
			ChangePwdActivity.this.finish();
		}else{
			Toast.makeText(ChangePwdActivity.this, response.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upcoming_tab_button:
			case R.id.upcomingLayout:
				startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
				break;
			case R.id.backLayout:
			case R.id.btn_back:{
				finish();
				break;
			}
			case R.id.submit_btn:{
				oldPwd = oldPwdInput.getText().toString();
				newPwd = newPwdInput.getText().toString();
				confirmPwd = confirmPwdInput.getText().toString();
				
				// Checks run in order and the first failing one shows its message and stops; input
				// made only of spaces counts as empty.
				if(oldPwd == null || "".equals(oldPwd.trim())){
					Toast.makeText(ChangePwdActivity.this, R.string.info_msg_validation_pwd_origin, Toast.LENGTH_SHORT).show();
					break;
				}
				if(newPwd == null || "".equals(newPwd.trim())){
					Toast.makeText(ChangePwdActivity.this, R.string.info_msg_validation_pwd_new, Toast.LENGTH_SHORT).show();
					break;
				}
				if(confirmPwd == null || "".equals(confirmPwd.trim())){
					Toast.makeText(ChangePwdActivity.this, R.string.info_msg_validation_pwd_confirm, Toast.LENGTH_SHORT).show();
					break;
				}
				// The comparison uses the untrimmed text, so "abc" and "abc " are reported as
				// different.
				if(!newPwd.equals(confirmPwd)){
					Toast.makeText(ChangePwdActivity.this, R.string.info_msg_pwd_diff, Toast.LENGTH_SHORT).show();
					break;
				}
				confirmPwd = confirmPwdInput.getText().toString();
				response = null;
				// Only the old and new passwords are sent; the confirmation is used just for the
				// local match check.
				changePwdTask = new ChangePwdTask(AppSession.getMemberId(ChangePwdActivity.this), oldPwd, newPwd, this);
				progressDialog = DialogUtil.showProgress(this
						, getResources().getString(R.string.msg_notification)
						, getResources().getString(R.string.msg_connecting), changePwdTask);
				changePwdTask.start();
				break;
			}
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		
		pageTracker = new PageTracker(this);
		pageTracker.attach();
		
		// 页头设置
		activityHelper = new AccountManager(this);
		activityHelper.init();
		activityHelper.selectMyInfoTab();
		
		upcomingView = (InclinedTextView)findViewById(R.id.upcoming_tab_button);
		
		upcomingView.setOnClickListener(this);
		upcomingLayout = (RelativeLayout)findViewById(R.id.upcomingLayout);
		upcomingLayout.setVisibility(View.GONE);
		upcomingLayout.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.topTitle);
		titleText.setText(R.string.myinfo_setting_title);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		//以下是具体业务页面的UI内容
		oldPwdInput = (EditText) findViewById(R.id.origin_pwd_input);
		newPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		confirmPwdInput = (EditText) findViewById(R.id.confirm_pwd_input);
		
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageTracker.detach();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.updateState();
	}
}
