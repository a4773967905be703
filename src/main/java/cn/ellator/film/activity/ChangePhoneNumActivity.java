/*
 * Binds a new phone number to the current member in two steps: first request a verification code,
 * then submit the number with that code. Both requests report to the same ResultCallback methods,
 * which tell them apart by response.way. The shared response field is cleared before each request,
 * so onRequestFailed can tell whether any answer arrived. Sending a code starts a countdown driven
 * by handler and countdownRunnable, and further send taps are ignored until it ends. A successful
 * binding saves the number through AppSession and closes the screen.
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
import cn.ellator.film.task.BindPhoneTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.VerifyCodeTask;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class ChangePhoneNumActivity extends Activity implements View.OnClickListener, ResultCallback {
	
	private TextView titleText;
	private Button backButton;
	private InclinedTextView upcomingView;
	private RelativeLayout backLayout,upcomingLayout;
	private PageTracker pageTracker;
	private AccountManager activityHelper;
	private EditText phoneInput , codeInput;
	/**
	 * These three views appear together while the countdown runs and are hidden together when it
	 * ends.
	 */
	TextView countdownText = null;
	TextView resendHintText = null;
	TextView countdownTipText =null;
	Button sendCodeButton;
	private Button bindButton , cancelButton;
	private VerifyCodeTask sendCodeTask;
	private BindPhoneTask bindTask;
	private ProgressDialog progressDialog;
	private ApiResponse response;
	/**
	 * Read from the input on each button tap; onRequestSucceeded saves the value from the most
	 * recent tap as the bound number.
	 */
	private String phoneNumber , verifyCode;
	Handler handler = new Handler();// 定时器
	/**
	 * Seconds left in the countdown. It is counted down while running and set back to 60 when it ends.
	 */
	int countdownSeconds = 60;
	
	@Override
	public final void onRequestFailed() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// The network error is shown only when no response to the pending request was received.
		if(response == null){
			Toast.makeText(ChangePhoneNumActivity.this, R.string.info_msg_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object data) {
		response = (ApiResponse) data;
		// A successful code request needs no UI change; a successful binding shows a toast, saves
		// the number and finishes; every other case shows the server's message.
		if("sendVerifyCode".equals(response.way) && "0".equals(response.code)){
			/* 获取验证码成功 */
		}else if("binding".equals(response.way) && "0".equals(response.code)){
			/* 绑定成功 */
			Toast.makeText(ChangePhoneNumActivity.this, R.string.info_execution_bind_phone_success, Toast.LENGTH_SHORT).show();
			AppSession.savePhoneNumber(ChangePhoneNumActivity.this, phoneNumber);
			
			finish();
		}else{
			Toast.makeText(ChangePhoneNumActivity.this, response.message, Toast.LENGTH_SHORT).show();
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
			case R.id.send_code_btn:{
				// 发送验证码到指定手机号
				phoneNumber = phoneInput.getText().toString();
				// Numbers shorter than 11 characters are rejected, e.g. a 10-digit entry shows the
				// prompt while 11 or more pass.
				if(phoneNumber == null || phoneNumber.length()<11){
					Toast.makeText(ChangePhoneNumActivity.this, R.string.info_msg_bind_phone, Toast.LENGTH_SHORT).show();
					break;
				}
				// Any value below 60 means a countdown is still running, e.g. at 45 the tap is
				// ignored and no second request is sent.
				if(countdownSeconds < 60){
					break;
				}
				sendCodeTask = new VerifyCodeTask(phoneNumber, this);
				// Cleared so that a failure of this request shows the network error instead of
				// being hidden by an earlier response.
				response = null;
				sendCodeTask.start();
				
				// post queues the runnable, so the text set below shows 60 first; the runnable
				// then shows 59, 58, and so on each second, and when it runs at 0, about 60
				// seconds after the tap, it hides the views and resets the count to 60.
				handler.post(countdownRunnable);
				countdownText.setText(countdownSeconds + "");
				countdownText.setVisibility(View.VISIBLE);
				resendHintText.setVisibility(View.VISIBLE);
				countdownTipText.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.bind_phone_confirm:{
				// 发送绑定请求
				phoneNumber = phoneInput.getText().toString();
				verifyCode = codeInput.getText().toString();
				// The member id comes from AppSession and is sent with the number and code.
				int memberId = AppSession.getMemberId(this);
				
				// Input made only of spaces counts as empty here, and the untrimmed text is what
				// gets sent.
				if(phoneNumber == null || "".equals(phoneNumber.trim())){
					Toast.makeText(ChangePhoneNumActivity.this, R.string.info_msg_bind_phone, Toast.LENGTH_SHORT).show();
					break;
				}
				if(verifyCode == null || "".equals(verifyCode.trim())){
					Toast.makeText(ChangePhoneNumActivity.this, R.string.info_msg_bind_phone_code, Toast.LENGTH_SHORT).show();
					break;
				}
				
				bindTask = new BindPhoneTask(memberId, phoneNumber, verifyCode, this);
				progressDialog = DialogUtil.showProgress(this
						, getResources().getString(R.string.msg_notification)
						, getResources().getString(R.string.msg_connecting), bindTask);
				// Cleared before starting so onRequestFailed reports a network error for this
				// request only when no answer arrived.
				response = null;
				bindTask.start();
				break;
			}
			case R.id.bind_phone_cancel:{
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
		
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
		titleText.setText(R.string.myinfo_change_phone_num_title);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		//以下是具体业务页面的UI内容
		phoneInput = (EditText) findViewById(R.id.change_phone_num_input);
		codeInput = (EditText) findViewById(R.id.bind_phone_code_input);
		countdownText = (TextView)findViewById(R.id.countdown_num);
		resendHintText = (TextView)findViewById(R.id.tv_resend_hint);
		countdownTipText = (TextView)findViewById(R.id.resend_code_tip);
		sendCodeButton = (Button) findViewById(R.id.send_code_btn);
		sendCodeButton.setOnClickListener(this);
		bindButton = (Button) findViewById(R.id.bind_phone_confirm);
		bindButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.bind_phone_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callback stops the countdown from touching views after the screen
		// is destroyed.
		handler.removeCallbacks(countdownRunnable);
		pageTracker.detach();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.updateState();
	}
	
	private Runnable countdownRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Each run shows one second less and reschedules itself a second later; at 0 it
			// restores the idle state and the 60 that onClick checks for.
			if(countdownSeconds > 0){
				countdownText.setText(--countdownSeconds + "");
				handler.postDelayed(this, 1000);
			}else{
				countdownText.setText("");
				countdownText.setVisibility(View.GONE);
				resendHintText.setVisibility(View.GONE);
				countdownTipText.setVisibility(View.GONE);
				countdownSeconds = 60;
			}
		}
	};
}
