/*
 * Runs the account screens inside one activity: login, registration, forgotten-password lookup,
 * password reset, and, once logged in, the account info, change-password and change-phone pages.
 * Each page builder clears the old widget fields, inflates a layout into contentLayout, rebinds
 * the fields and listeners, and records pageState, which onResume later uses to restore the title
 * bar owned by IndexActivity.instance. Button clicks validate input through InputValidator, build
 * a request carrying a HeadData header and pass it to NetMediator with this activity as listener;
 * responseCallBack then branches on the response type code to update the shared UserInfo singleton
 * and switch pages. Static getters and three Handlers expose the current widgets to the separate
 * listener classes that drive the SMS code button, captcha image and countdown.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.upomp.lthj.link.PluginLink;
import com.unionpay.upomp.lthj.plugin.model.HeadData;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.InputValidator;
import unnamed.LogoutCancelListener;
import unnamed.CallConfirmListener;
import unnamed.CallCancelListener;
import unnamed.ExitConfirmListener;
import unnamed.RegisterMobileMacFocusListener;
import unnamed.RegisterPhoneFocusListener;
import unnamed.RegisterRewriteFocusListener;
import unnamed.RegisterPasswordFocusListener;
import unnamed.LoginNameFocusListener;
import unnamed.AskChoiceListener;
import unnamed.ResetPasswordRequest;
import unnamed.PasswordLoginMobileMacListener;
import unnamed.ChangePasswordMobileMacFocusListener;
import unnamed.ChangePasswordMobileMacListener;
import unnamed.AvatarItemClickListener;
import unnamed.ChangePhoneMobileMacListener;
import unnamed.ImageDownloadThread;
import unnamed.LoginRequest;
import unnamed.LoginSuccessOkListener;
import unnamed.CountdownHandler;
import unnamed.RefreshTimerTask;
import unnamed.MobileMacHandler;
import unnamed.AskEditFocusListener;
import unnamed.LoginSuccessCancelListener;
import unnamed.ChangeMobileRequest;
import unnamed.SessionHolder;
import unnamed.SecureQuestionRequest;
import unnamed.PasswordTouchListener;
import unnamed.UserInfo;
import unnamed.RegisterRequest;
import unnamed.BaseResponse;
import unnamed.ChangePasswordRequest;
import unnamed.MobileMacResponse;
import unnamed.MessageHandler;
import unnamed.WelcomeWordFocusListener;
import unnamed.Constants;

/**
 * Acts both as click listener for every page's buttons and as the UIResponseListener for every
 * request it sends, so results come back to errorCallBack or responseCallBack on this same object.
 */
public class AccountManagerActivity extends Activity implements View.OnClickListener, UIResponseListener {
	
	/**
	 * Bound only by the register page and not cleared by clearView, so after leaving that page it
	 * still points at the detached register view.
	 */
	private EditText emailEdit;
	
	/**
	 * Assigned in onCreate and not reset anywhere in this class, so it holds the most recently
	 * created instance.
	 */
	public static AccountManagerActivity instance = null;

	/**
	 * Container whose single child is replaced on each page switch; it is looked up again whenever
	 * setLoginActivity or showAccountPage calls setContentView, and the other page builders depend
	 * on one of those having run first.
	 */
	private LinearLayout contentLayout;

	private EditText loginNameEdit;// 用户名输入框

	private EditText passwordEdit;// 密码输入框

	private EditText passwordRewriteEdit;// 密码再次输入框

	private EditText phoneEdit;// 手机号码输入框

	private EditText oldPhoneEdit;
	
	private EditText oldPasswordEdit;// 原密码输入框

	private EditText mobileMacEdit;// 校验码输入框

	private EditText extraEdit;

	private Button loginButton;// 登录按钮

	private Button registerButton;// 注册按钮

	private Button passwordLoginButton;// 点击登录按钮

	private Button forgetPasswordButton;// 忘记密码按钮

	private LayoutInflater inflater;

	private ImageView captchaImage;// 验证码图片

	private EditText captchaEdit;// 验证码输入框

	private Button checkUserButton;// 验证用户按钮

	private Button cancelButton;// 取消按钮

	private EditText welcomeWordEdit;// 欢迎语输入框

	private EditText askEdit;// 问题栏

	private Button askButton;// 问题栏按钮

	private EditText safeAnswerEdit;// 密码保护注册回答

	private Button submitRegisterButton;// 注册提交按钮

	private Button registerTitleButton;// 标题注册按钮

	private Button changePasswordTitleButton;// 标题更改密码按钮

	private Button changePasswordButton;// 更改密码按钮

	private Button changePhoneTitleButton;// 标题更改电话按钮

	private Button changePhoneButton;// 更改电话按钮

	private Button resetPasswordButton;// 提交重置密码按钮

	/**
	 * Filled from the secure-question response before showResetPasswordPage copies it into this
	 * view.
	 */
	private TextView safeQuestionText;

	/**
	 * Empty until a secure-question response succeeds; showResetPasswordPage reads it, so it must
	 * be set before that page is built.
	 */
	private String safeQuestion = "";

	/**
	 * Receives the captcha text typed when the secure-question lookup succeeds.
	 */
	private String captchaText = "";

	private TextView dealText;

	private ProgressBar progressBar;

	private ProgressBar mobileMacProgress;

	/**
	 * Index 0 always holds the custom-answer entry and the server questions follow from index 1;
	 * null until the ask button is pressed with a non-null question list.
	 */
	private String[] askItems;// 密码保护问题

	private Button mobileMacButton;

	/**
	 * Values set by the page builders: 0 login, 1 account info, 2 change password, 3 change phone,
	 * 4 forgotten password, 5 password reset, 6 register. onResume switches on it.
	 */
	private int pageState = 0; // 页面状态标识

	/**
	 * Set by setLoginActivity; a successful login then either closes the progress dialog (false)
	 * or swaps in a two-button dialog (true). Registration success is the case in this class that
	 * passes true.
	 */
	private boolean loginDialogPending = false;

	/**
	 * Non-null means a countdown timer has been scheduled; processRefreshConn only starts a new
	 * timer while this is null, and this class never sets it back to null.
	 */
	public TimerTask aaTimerTask;

	/**
	 * Starts at 60 and is not changed within this class; it is public, next to the countdown task
	 * and handler that are created with this activity.
	 */
	public int countdownSeconds = 60;

	/**
	 * Each of these three handlers is built once per activity object, bound to this instance, and
	 * handed out only through the static getters at the end of the class.
	 */
	private Handler mobileMacHandler = new MobileMacHandler(
			AccountManagerActivity.this);

	private Handler countdownHandler = new CountdownHandler(
			AccountManagerActivity.this);

	private Handler messageHandler = new MessageHandler(
			AccountManagerActivity.this);

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logged-out users get the login frame; logged-in users get the account frame and then the
		// info page. showAccountPage must come first because it sets the content view, inflater
		// and contentLayout that showRegisterMessagePage uses.
		super.onCreate(savedInstanceState);
		// Assigned before any page is built, so code reaching the activity through the static
		// field during page setup already sees this object.
		instance = this;
		if (!UserInfo.getInstance().loggedIn) {
			setLoginActivity(false);
		} else {
			showAccountPage();
			showRegisterMessagePage();
		}
	}

	// 页面回退响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to CallCancelListener.exitApp. Neither key override calls the
		// superclass, and both return false for every key, so Activity's own default back-key
		// handling does not run from here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			CallCancelListener.exitApp(AccountManagerActivity.this);
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	// 重置页面在顶部处理事件
	@Override
	protected void onResume() {
		// The title bar belongs to IndexActivity.instance, so on every resume its text,
		// back-button text and visibility, and pageId are rebuilt from pageState. States 1 and 6
		// set pageId 11, state 5 sets 12, and states 0, 2, 3 and 4 leave pageId as it was. Any
		// exception, including a null IndexActivity.instance, is caught and only printed.
		try {
			super.onResume();
			switch (pageState) {
			case 0:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_main_title_longin()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.GONE); // 隐藏左侧(退出登录)
				IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
				break;
			case 1:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_register_message()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
				IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_exit_login()));
				IndexActivity.instance.pageId = 11;
				IndexActivity.instance.maintitle.setVisibility(View.GONE);
				break;
			case 2:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_change_password()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
				IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
				break;
			case 3:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_changeMobileNum()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
				IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
				break;
			case 4:
				// State 4 uses the same title string as state 5 but keeps the title visible and
				// the back button hidden.
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_password_reset()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
				IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
				break;
			case 5:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_password_reset()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
				IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_back()));
				IndexActivity.instance.pageId = 12;
				IndexActivity.instance.maintitle.setVisibility(View.GONE);
				break;
			case 6:
				IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_main_title_register()));
				IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
				IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_back_login()));
				IndexActivity.instance.pageId = 11;
				IndexActivity.instance.maintitle.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 清空控件指针
	public void clearView() {
		// Each field is blanked before its reference is dropped, so typed text does not stay in
		// the views being discarded. Only these seven fields are nulled; mobileMacEdit,
		// captchaEdit, emailEdit, captchaImage and the progress bars keep pointing at the old
		// page's views until a later page rebinds them. Every page builder calls this first.
		if (loginNameEdit != null) {
			loginNameEdit.setText("");
		}
		loginNameEdit = null;
		if (passwordEdit != null) {
			passwordEdit.setText("");
		}
		passwordEdit = null;
		if (phoneEdit != null) {
			phoneEdit.setText("");
		}
		phoneEdit = null;
		if (passwordRewriteEdit != null) {
			passwordRewriteEdit.setText("");
		}
		passwordRewriteEdit = null;

		if (oldPasswordEdit != null) {
			oldPasswordEdit.setText("");
		}
		oldPasswordEdit = null;

		if (oldPhoneEdit != null) {
			oldPhoneEdit.setText("");
		}
		oldPhoneEdit = null;

		if (extraEdit != null) {
			extraEdit.setText("");
		}
		extraEdit = null;

		// Only a request to the VM to collect garbage; it does not force an immediate collection.
		System.gc();
	}

	// 网络请求失败处理
	@Override
	public void errorCallBack(String errorMessage) {
		// Besides showing the message, if the shared progress bar is still spinning, the request
		// that failed is treated as the captcha-image download: the image is made visible again
		// with a gray background and no bitmap, and the spinner is hidden, so the user can tap the
		// image to retry.
		CallCancelListener.showMessage(AccountManagerActivity.this, errorMessage);
		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			captchaImage.setVisibility(View.VISIBLE);
			captchaImage.setBackgroundResource(PluginLink.getDrawableupomp_lthj_gray());
			captchaImage.setImageBitmap(null);
			progressBar.setVisibility(View.GONE);
		}
	}

	// 绘制验证码
	private void drawCaptcha() {
		// The bitmap takes the view's current size; Bitmap.createBitmap throws
		// IllegalArgumentException when width or height is 0, for example before layout or while
		// the view is GONE, and onClick's catch then only prints the exception.
		Bitmap bitmap = Bitmap.createBitmap(captchaImage.getWidth(), captchaImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(20.0f);
		// The fixed literal is drawn blue, 20 pixels high, at x = 5 with its baseline at half the
		// view height; a view 40 pixels tall puts the baseline at y = 20, so the glyphs fill the
		// upper half.
		canvas.drawText("0120528", 5, captchaImage.getHeight() / 2, paint);
		captchaImage.setImageBitmap(bitmap);
	}

	// 响应页面按钮事件
	@Override
	public void onClick(View v) {
		// Dispatch compares the clicked view by reference against the fields bound for the current
		// page. The whole body sits in one try block, so a null field or a failed parse is printed
		// and the click is dropped instead of ending the activity.
		try {
			if (v == registerButton) {
				setRegisterActivity(); // 注册页面
			} else if (v == loginButton) {
				// The validators run left to right with short-circuit &&, so the first one that
				// returns false stops the request from being sent.
				if (InputValidator.checkLoginName(AccountManagerActivity.this, loginNameEdit) && InputValidator.checkPassword(AccountManagerActivity.this, passwordEdit)
						&& InputValidator.checkCaptcha(AccountManagerActivity.this, captchaEdit)) {
					LoginRequest request = new LoginRequest();
					HeadData headData = HeadData.createHeadData("UserLogin.Req", AccountManagerActivity.this);
					request.setHead(headData);
					request.setLoginName(loginNameEdit.getText().toString());
					// The password is passed through JniMethod.encryptPasswdLogin and the returned
					// bytes are wrapped in a String before being set on the request; name and
					// captcha are sent as typed.
					request.setPasswordEncrypted(new String(JniMethod.getJniMethod().encryptPasswdLogin(passwordEdit.getText().toString().getBytes(), passwordEdit.getText().toString().length())));
					request.setCaptcha(captchaEdit.getText().toString());
					// Passing this activity as listener is what routes the reply to
					// responseCallBack as type 8194 or to errorCallBack.
					NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
				}
			} else if (v == this.captchaImage) {
				// Tapping the image draws the local bitmap when the typed text equals
				// CallCancelListener.getCaptchaText(); any other input hides the image, clears the
				// field and shows the progress bar through resetCaptchaState.
				if (captchaEdit != null && captchaEdit.getText().toString().equals(CallCancelListener.getCaptchaText())) {
					drawCaptcha();
				} else {
					resetCaptchaState();
				}
			} else if (v == this.forgetPasswordButton) {
				setLoginChangePasswordActivity(); // 忘记密码页面
			} else if (v == this.cancelButton) {
				// Same logged-in check and page order as onCreate, so cancelling from the
				// forgotten-password or reset page returns to the login page or the account info
				// page.
				if (!UserInfo.getInstance().loggedIn) {
					setLoginActivity(false);
				} else {
					showAccountPage();
					showRegisterMessagePage();
				}
			} else if (v == this.passwordLoginButton) {
				// The forgotten-password lookup needs name, phone, SMS code and captcha to pass; a
				// successful reply (type 8221) opens the reset page.
				if (InputValidator.checkLoginName(AccountManagerActivity.this, this.loginNameEdit)
						&& InputValidator.checkPhone(AccountManagerActivity.this, phoneEdit)
						&& InputValidator.checkMobileMac(AccountManagerActivity.this, mobileMacEdit)
						&& InputValidator.checkCaptcha(AccountManagerActivity.this, captchaEdit)) {
					SecureQuestionRequest request = new SecureQuestionRequest();
					HeadData headData = HeadData.createHeadData("GetSecureQuestion.Req", AccountManagerActivity.this);
					request.setHead(headData);
					request.setLoginName(loginNameEdit.getText().toString());
					request.setPhone(phoneEdit.getText().toString());
					request.setMobileMac(mobileMacEdit.getText().toString());
					request.setCaptcha(captchaEdit.getText().toString());
					NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
				}
			} else if (v == this.registerTitleButton) {
				showRegisterMessagePage(); // 注册信息页面
			} else if (v == this.changePasswordTitleButton) {
				showChangePasswordPage(); // 更改密码页面
			} else if (v == this.changePhoneTitleButton) {
				showChangePhonePage(); // 更改电话页面
			} else if (v == this.askButton) {
				// 选择问题栏
				Vector items = UserInfo.getInstance().safeAsk.getAskList();
				if (items != null) {
					askItems = new String[items.size() + 1];
					askItems[0] = getString(PluginLink.getStringupomp_lthj_custom_answer_item());
					for (int i = 0; i < items.size(); i++) {
						askItems[i + 1] = (String) items.elementAt(i);
					}
					new AlertDialog.Builder(this).setTitle(getString(PluginLink.getStringupomp_lthj_safe_ask())).setSingleChoiceItems(askItems, 0, new AskChoiceListener(this)).show();
				}
			} else if (v == this.resetPasswordButton) {
				// 重置密码页面
				if (InputValidator.checkSafeAnswer(this, this.safeAnswerEdit) && InputValidator.checkPassword(this, this.passwordEdit)) {
					// String.matches must cover the whole input, so this rejects a password made
					// only of digits or only of ASCII letters: "123456" and "abcdef" get the
					// complexity prompt, while "abc123" goes on to the match check. The same rule
					// is repeated for registration and password change.
					if (passwordEdit.getText().toString().matches("^(\\d+)|([A-Za-z]+)$")) {
						CallCancelListener.showMessage(this, this.getString(PluginLink.getStringupomp_lthj_validatePassword_complex_prompt_kind()));
					} else if (InputValidator.checkPasswordMatch(this, passwordEdit.getText().toString(), passwordRewriteEdit.getText().toString())) {
						ResetPasswordRequest request = new ResetPasswordRequest();
						HeadData headData = HeadData.createHeadData("UserResetPwd.Req", AccountManagerActivity.this);
						request.setHead(headData);
						// userName here is the one stored from the secure-question reply, so the
						// reset targets the account the server returned.
						request.setUserName(UserInfo.getInstance().userName.toString());
						request.setPassword(passwordEdit.getText().toString());
						request.setSafeAnswer(safeAnswerEdit.getText().toString());
						NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
					}
				}
			}

			else if (v == this.submitRegisterButton) {
				// Name and password are checked first, then the complexity rule, then one chain
				// covering match, phone, SMS code, email, welcome word, question, answer, captcha
				// and the agreement checkbox; the first check returning false stops the chain and
				// nothing is sent.
				if (InputValidator.checkLoginName(AccountManagerActivity.this, loginNameEdit) && InputValidator.checkPassword(AccountManagerActivity.this, this.passwordEdit)) {
					if (passwordEdit.getText().toString().matches("^(\\d+)|([A-Za-z]+)$")) {
						CallCancelListener.showMessage(this, this.getString(PluginLink.getStringupomp_lthj_validatePassword_complex_prompt_kind()));
					} else if (InputValidator.checkPasswordMatch(this, passwordEdit.getText().toString(), passwordRewriteEdit.getText().toString()) && InputValidator.checkPhone(AccountManagerActivity.this, phoneEdit) && InputValidator.checkMobileMac(AccountManagerActivity.this, mobileMacEdit) && InputValidator.checkEmail(this, emailEdit) && InputValidator.checkWelcomeWord(AccountManagerActivity.this, welcomeWordEdit) && InputValidator.checkWelcomeWord(AccountManagerActivity.this, welcomeWordEdit) && InputValidator.checkAskAnswer(AccountManagerActivity.this, askEdit) && InputValidator.checkSafeAnswer(AccountManagerActivity.this, safeAnswerEdit) && InputValidator.checkCaptcha(AccountManagerActivity.this, captchaEdit) && InputValidator.checkAgreement(this, (CheckBox) findViewById(PluginLink.getIdupomp_lthj_checkBox_agreedeal()))) {
						RegisterRequest request = new RegisterRequest();
						HeadData headData = HeadData.createHeadData("UserRegister.Req", AccountManagerActivity.this);
						request.setHead(headData);
						request.setLoginName(loginNameEdit.getText().toString());
						request.setPassword(passwordEdit.getText().toString());
						request.setPhone(phoneEdit.getText().toString());
						request.setMobileMac(mobileMacEdit.getText().toString());
						request.setCaptcha(captchaEdit.getText().toString());
						request.setEmail(emailEdit.getText().toString());
						request.setWelcomeWord(welcomeWordEdit.getText().toString());
						request.setSafeAsk(askEdit.getText().toString());
						request.setSafeAnswer(safeAnswerEdit.getText().toString());
						NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
					}
				}
			} else if (v == this.changePasswordButton) {
				// Only old and new password are validated before the complexity rule; the phone
				// number sent comes from UserInfo, not from any field on this page.
				if (InputValidator.checkOldPassword(this, this.oldPasswordEdit) && InputValidator.checkNewPassword(this, this.passwordEdit)) {
					if (passwordEdit.getText().toString().matches("^(\\d+)|([A-Za-z]+)$")) {
						CallCancelListener.showMessage(this, this.getString(PluginLink.getStringupomp_lthj_validatePassword_complex_prompt_kind()));
					} else if (InputValidator.checkPasswordMatch(this, passwordEdit.getText().toString(), passwordRewriteEdit.getText().toString())) {
						ChangePasswordRequest request = new ChangePasswordRequest();
						HeadData headData = HeadData.createHeadData("UserUpdatePwd.Req", AccountManagerActivity.this);
						request.setHead(headData);
						request.setUserName(UserInfo.getInstance().userName.toString());
						request.setOldPassword(oldPasswordEdit.getText().toString());
						request.setNewPassword(this.passwordEdit.getText().toString());
						request.setPhone(UserInfo.getInstance().phoneNumber.toString());
						// mobileMacEdit is bound by showChangePasswordPage, so this reads the SMS
						// code typed on this page.
						request.setMobileMac(mobileMacEdit.getText().toString());
						NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
					}
				}
			} else if (v == this.changePhoneButton) {
				// Both phone numbers are checked here only for being non-empty with exactly 11
				// characters; a 10-character entry in either field shows that field's prompt and
				// sends nothing. The SMS code is validated last.
				if (InputValidator.checkPassword(AccountManagerActivity.this, this.passwordEdit)) {
					if (TextUtils.isEmpty(oldPhoneEdit.getText().toString()) || oldPhoneEdit.getText().toString().length() != 11) {
						CallCancelListener.showMessage(AccountManagerActivity.this, getString(PluginLink.getStringupomp_lthj_validateOldMobileNum_Empty_prompt()));
					} else if (TextUtils.isEmpty(this.phoneEdit.getText().toString()) || this.phoneEdit.getText().toString().length() != 11) {
						CallCancelListener.showMessage(AccountManagerActivity.this, getString(PluginLink.getStringupomp_lthj_validateNewMobileNum_Empty_prompt()));
					} else if (InputValidator.checkMobileMac(AccountManagerActivity.this, mobileMacEdit)) {
						ChangeMobileRequest request = new ChangeMobileRequest();
						HeadData headData = HeadData.createHeadData("UpdateMobileNumber.Req", AccountManagerActivity.this);
						request.setHead(headData);
						request.setUserName(UserInfo.getInstance().userName.toString());
						request.setNewPassword(this.passwordEdit.getText().toString());
						request.setOldPhone(oldPhoneEdit.getText().toString());
						request.setNewPhone(this.phoneEdit.getText().toString());
						request.setMobileMac(mobileMacEdit.getText().toString());
						NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
					}
				}
			} else if (v == this.checkUserButton) {
				// A LogoutCancelListener object is used as the request carrying loginName; its
				// reply arrives as type 8222 and is reported through the progress dialog.
				if (InputValidator.checkLoginName(AccountManagerActivity.this, this.loginNameEdit)) {
					LogoutCancelListener request = new LogoutCancelListener();
					HeadData headData = HeadData.createHeadData("CheckUserExist.Req", AccountManagerActivity.this);
					request.setHead(headData);
					request.loginName = this.loginNameEdit.getText().toString();
					NetMediator.getNetMediator().request(request, AccountManagerActivity.this, true, true);
				}
			} else if (v == this.dealText) {
				// Opens UserProtocalActivity on top of this one; this page and its typed input
				// stay in place underneath.
				Intent intent = new Intent();
				intent.setClass(this, UserProtocalActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示注册信息页面
	private void showRegisterMessagePage() {
		// Requires inflater and contentLayout from showAccountPage, which is why every caller runs
		// that first.
		clearView();
		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_registermessage(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 1;

		TextView welcomeWord = (TextView) findViewById(PluginLink.getIdupomp_lthj_wecome_textview());
		// The welcome word is HTML-escaped before being placed inside the font tag, so a value
		// like "<b>" is shown literally instead of being parsed; String.valueOf turns a null
		// welcome word into the text "null".
		String temp = "<font color=\"" + getString(PluginLink.getStringupomp_lthj_wecome_color()) + "\">" + getString(PluginLink.getStringupomp_lthj_welcome_word()) + "：" + TextUtils.htmlEncode(String.valueOf(UserInfo.getInstance().welcomeWord)) + "</font>";
		welcomeWord.setText(Html.fromHtml(temp));

		changePasswordTitleButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_titlechangpassword());
		changePasswordTitleButton.setOnClickListener(this);

		changePhoneTitleButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_titlechangephonenum());
		changePhoneTitleButton.setOnClickListener(this);

		TextView userNameText = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_register_name_textview());
		userNameText.setText(UserInfo.getInstance().userName);

		TextView phoneNumberText = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_phonenum_textview());
		// The stored number is shown through CallCancelListener.formatPhone rather than as stored.
		phoneNumberText.setText(CallCancelListener.formatPhone(UserInfo.getInstance().phoneNumber.toString()));

		TextView yxTextView = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_email_textview());
		yxTextView.setText(UserInfo.getInstance().email);

		// Sets the same title-bar state that onResume applies for pageState 1, so the bar is right
		// immediately and again after a resume.
		IndexActivity.instance.maintitle.setVisibility(View.GONE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_exit_login()));
		IndexActivity.instance.pageId = 11;
	}

	// 显示修改密码页面
	private void showChangePasswordPage() {
		// Binds the old, new and repeat password fields, the SMS code field and its button, and
		// sets pageState 2; it assumes the account frame from showAccountPage is already showing.
		clearView();
		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_changepassword(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 2;

		TextView welcomeWord = (TextView) findViewById(PluginLink.getIdupomp_lthj_wecome_textview());
		String temp = "<font color=\"" + getString(PluginLink.getStringupomp_lthj_wecome_color()) + "\">" + getString(PluginLink.getStringupomp_lthj_welcome_word()) + "：" + TextUtils.htmlEncode(String.valueOf(UserInfo.getInstance().welcomeWord)) + "</font>";
		welcomeWord.setText(Html.fromHtml(temp));

		registerTitleButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_titleregistermessage());
		registerTitleButton.setOnClickListener(this);

		oldPasswordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_oldpassword_edittext());
		// The tag holds a string resource id from PluginLink boxed as Integer; each password field
		// gets its own PasswordTouchListener(1) installed as both touch and focus listener.
		oldPasswordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_old_password()));
		PasswordTouchListener oldPasswordTouchListener = new PasswordTouchListener(1);
		oldPasswordEdit.setOnTouchListener(oldPasswordTouchListener);
		oldPasswordEdit.setOnFocusChangeListener(oldPasswordTouchListener);
		oldPasswordEdit.setBackgroundDrawable(null);

		passwordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext());
		passwordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_new_password()));
		PasswordTouchListener passwordTouchListener = new PasswordTouchListener(1);
		passwordEdit.setOnTouchListener(passwordTouchListener);
		passwordEdit.setOnFocusChangeListener(passwordTouchListener);
		passwordEdit.setBackgroundDrawable(null);

		passwordRewriteEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext_rewrite());
		passwordRewriteEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_verify_new_password()));
		PasswordTouchListener passwordRewriteListener = new PasswordTouchListener(1);
		passwordRewriteEdit.setOnTouchListener(passwordRewriteListener);
		passwordRewriteEdit.setOnFocusChangeListener(passwordRewriteListener);
		passwordRewriteEdit.setBackgroundDrawable(null);

		changePasswordButton = (Button) findViewById(PluginLink.getIdupomp_lthj_changepassword_button());
		changePasswordButton.setOnClickListener(this);

		TextView phoneNumberText = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_phonenum_textview());
		phoneNumberText.setText(CallCancelListener.formatPhone(UserInfo.getInstance().phoneNumber.toString()));

		this.mobileMacEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileMacEditText());
		mobileMacEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_message_checknum()));
		// HideReturnsTransformationMethod displays the characters as typed, replacing any masking
		// transformation the layout may set.
		mobileMacEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mobileMacEdit.setBackgroundDrawable(null);
		mobileMacEdit.setOnFocusChangeListener(new ChangePasswordMobileMacFocusListener(this));

		mobileMacButton = (Button) findViewById(PluginLink.getIdupomp_lthj_mobileMacButton());
		mobileMacButton.setBackgroundDrawable(null);
		// The progress bar is bound before the button's listener so the static getters can return
		// it to that listener.
		mobileMacProgress = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progressMobileMac());
		mobileMacButton.setOnClickListener(new ChangePasswordMobileMacListener(AccountManagerActivity.this));

		IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
		IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_change_password()));
	}

	// 显示修改电话页面
	private void showChangePhonePage() {
		// Binds the password, old and new phone, and SMS code fields, and sets pageState 3. The
		// old phone field gets PasswordTouchListener(5) while the new phone field gets no touch or
		// focus listener.
		clearView();
		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_changephonenum(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 3;

		TextView welcomeWord = (TextView) findViewById(PluginLink.getIdupomp_lthj_wecome_textview());
		String temp = "<font color=\"" + getString(PluginLink.getStringupomp_lthj_wecome_color()) + "\">" + getString(PluginLink.getStringupomp_lthj_welcome_word()) + "：" + TextUtils.htmlEncode(String.valueOf(UserInfo.getInstance().welcomeWord)) + "</font>";
		welcomeWord.setText(Html.fromHtml(temp));

		registerTitleButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_titleregistermessage());
		registerTitleButton.setOnClickListener(this);

		TextView userTextView = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_register_name_textview());
		userTextView.setText(UserInfo.getInstance().userName);

		passwordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext());
		passwordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_register_password()));
		passwordEdit.setBackgroundDrawable(null);
		PasswordTouchListener passwordTouchListener = new PasswordTouchListener(1);
		passwordEdit.setOnTouchListener(passwordTouchListener);
		passwordEdit.setOnFocusChangeListener(passwordTouchListener);

		TextView phoneNumberText = (TextView) this.findViewById(PluginLink.getIdupomp_lthj_phonenum_textview());
		phoneNumberText.setText(CallCancelListener.formatPhone(UserInfo.getInstance().phoneNumber.toString()));

		oldPhoneEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_oldphonenum_edittext());
		oldPhoneEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_oldphonenum()));
		oldPhoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		PasswordTouchListener infoTouchListener5 = new PasswordTouchListener(5);
		oldPhoneEdit.setOnTouchListener(infoTouchListener5);
		oldPhoneEdit.setOnFocusChangeListener(infoTouchListener5);
		oldPhoneEdit.setBackgroundDrawable(null);

		phoneEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_newphonenum_edittext());
		phoneEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_newphonenum()));
		phoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		phoneEdit.setBackgroundDrawable(null);

		mobileMacEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileMacEditText());
		mobileMacEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_message_checknum()));
		mobileMacEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mobileMacEdit.setBackgroundDrawable(null);

		mobileMacButton = (Button) findViewById(PluginLink.getIdupomp_lthj_mobileMacButton());
		mobileMacProgress = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progressMobileMac());
		// SMS button clicks on this page go to ChangePhoneMobileMacListener, which receives this
		// activity.
		mobileMacButton.setOnClickListener(new ChangePhoneMobileMacListener(AccountManagerActivity.this));
		mobileMacButton.setBackgroundDrawable(null);

		changePhoneButton = (Button) findViewById(PluginLink.getIdupomp_lthj_changephonenum_button());
		changePhoneButton.setOnClickListener(this);

		IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
		IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_changephonenum()));
	}

	// 显示重置密码页面
	private void showResetPasswordPage() {
		// Expects safeQuestion to have been set by the secure-question reply; sets pageState 5 and
		// pageId 12, matching what onResume restores for that state.
		clearView();
		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_passwordreset(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 5;

		safeQuestionText = (TextView) findViewById(PluginLink.getIdupomp_lthj_textview_safe_ask_message());
		safeQuestionText.setText(safeQuestion);

		// The answer field gets no touch or focus listener, unlike the password fields below it.
		safeAnswerEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_edit_safe_answer());
		safeAnswerEdit.setBackgroundDrawable(null);

		passwordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext());
		passwordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_new_password()));
		passwordEdit.setBackgroundDrawable(null);
		PasswordTouchListener passwordTouchListener = new PasswordTouchListener(1);
		passwordEdit.setOnTouchListener(passwordTouchListener);
		passwordEdit.setOnFocusChangeListener(passwordTouchListener);

		passwordRewriteEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext_rewrite());
		passwordRewriteEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_verify_new_password()));
		passwordRewriteEdit.setBackgroundDrawable(null);
		PasswordTouchListener passwordRewriteListener = new PasswordTouchListener(1);
		passwordRewriteEdit.setOnTouchListener(passwordRewriteListener);
		passwordRewriteEdit.setOnFocusChangeListener(passwordRewriteListener);

		resetPasswordButton = (Button) findViewById(PluginLink.getIdupomp_lthj_resetpassword_button());
		resetPasswordButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_cancel());
		cancelButton.setOnClickListener(this);

		IndexActivity.instance.maintitle.setVisibility(View.GONE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_back()));
		IndexActivity.instance.pageId = 12;
	}

	// 显示登录页面
	public void setLoginActivity(final boolean loginDialog) {
		// Builds the full login frame with setContentView, and with showAccountPage is the only
		// method here that creates inflater and contentLayout; setLoginChangePasswordActivity and
		// setRegisterActivity use those and registerButton, so one of them must have run on the
		// login frame first.
		clearView();

		setContentView(PluginLink.getLayoutupomp_lthj_beforelogin());

		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout) findViewById(PluginLink.getIdupomp_lthj_logincontent());

		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_login(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		// Stored for the login reply, which reads it to choose how the progress dialog ends.
		loginDialogPending = loginDialog;

		pageState = 0;

		registerButton = (Button) findViewById(PluginLink.getIdupomp_lthj_titleregister());
		registerButton.setOnClickListener(this);
		registerButton.setSelected(false);

		forgetPasswordButton = (Button) findViewById(PluginLink.getIdupomp_lthj_textview_forgetpassword());
		forgetPasswordButton.setOnClickListener(this);

		loginButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_loginin());
		loginButton.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext());
		passwordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_register_password()));
		PasswordTouchListener passwordTouchListener = new PasswordTouchListener(1);
		passwordEdit.setOnTouchListener(passwordTouchListener);
		passwordEdit.setOnFocusChangeListener(passwordTouchListener);
		passwordEdit.setBackgroundDrawable(null);

		captchaImage = (ImageView) findViewById(PluginLink.getIdupomp_lthj_imgview_checkword());
		captchaImage.setOnClickListener(this);

		loginNameEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_login_edittext());
		loginNameEdit.setBackgroundDrawable(null);

		captchaEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_validateCodeEditText());
		captchaEdit.setBackgroundDrawable(null);

		IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
		IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_main_title_longin()));

		setProgressBarVisibility(true);
		progressBar = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progress());
		// UserInfo.progressVisible decides whether the progress bar shared with the captcha image
		// is started through showProgressBar; the forgotten-password and register pages start it
		// unconditionally.
		if (UserInfo.getInstance().progressVisible) {
			CallCancelListener.showProgressBar(AccountManagerActivity.this, progressBar);
		}
	}

	// 显示忘记密码页面
	public void setLoginChangePasswordActivity() {
		// Reuses the login frame's inflater, contentLayout and registerButton, so it only works
		// after setLoginActivity; sets pageState 4 and pageId -1, and onResume's state 4 branch
		// does not restore that pageId.
		clearView();

		registerButton.setSelected(false);

		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_passwordloginin(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 4;

		passwordLoginButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_passwordloginin());
		passwordLoginButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(PluginLink.getIdupomp_lthj_button_cancel());
		cancelButton.setOnClickListener(this);

		loginNameEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_login_edittext());
		loginNameEdit.setBackgroundDrawable(null);

		phoneEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileNumEditText());
		phoneEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_phone_num()));
		phoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		phoneEdit.setBackgroundDrawable(null);

		mobileMacEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileMacEditText());
		mobileMacEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_message_checknum()));
		mobileMacEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mobileMacEdit.setBackgroundDrawable(null);

		mobileMacProgress = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progressMobileMac());
		mobileMacButton = (Button) findViewById(PluginLink.getIdupomp_lthj_mobileMacButton());
		mobileMacButton.setBackgroundDrawable(null);

		captchaEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_validateCodeEditText());
		captchaEdit.setBackgroundDrawable(null);

		captchaImage = (ImageView) findViewById(PluginLink.getIdupomp_lthj_imgview_checkword());
		captchaImage.setOnClickListener(this);

		// SMS button clicks on this page go to PasswordLoginMobileMacListener; the button and its
		// progress bar are bound just above so the getters can return them to it.
		mobileMacButton.setOnClickListener(new PasswordLoginMobileMacListener(AccountManagerActivity.this));

		IndexActivity.instance.maintitle.setVisibility(View.VISIBLE);
		IndexActivity.instance.maintitle.setText(getString(PluginLink.getStringupomp_lthj_password_reset()));
		IndexActivity.instance.mainbackbutton.setVisibility(View.GONE);
		IndexActivity.instance.pageId = -1;
		setProgressBarVisibility(true);
		progressBar = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progress());
		CallCancelListener.showProgressBar(AccountManagerActivity.this, progressBar);
	}

	// 显示注册页面
	public void setRegisterActivity() {
		// Like the forgotten-password page it depends on the login frame built by
		// setLoginActivity; it marks registerButton selected, which the login and
		// forgotten-password builders undo.
		clearView();

		registerButton.setSelected(true);
		LinearLayout content = (LinearLayout) inflater.inflate(PluginLink.getLayoutupomp_lthj_register(), null);
		contentLayout.removeAllViews();
		contentLayout.addView(content);

		pageState = 6;

		loginNameEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_login_edittext());
		loginNameEdit.setBackgroundDrawable(null);
		loginNameEdit.setOnFocusChangeListener(new LoginNameFocusListener(AccountManagerActivity.this));

		checkUserButton = (Button) findViewById(PluginLink.getIdupomp_lthj_user_repeat_textview());
		checkUserButton.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext());
		passwordEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_register_password()));
		PasswordTouchListener registerPasswordTouchListener = new PasswordTouchListener(1);
		passwordEdit.setOnTouchListener(registerPasswordTouchListener);
		passwordEdit.setOnFocusChangeListener(registerPasswordTouchListener);
		passwordEdit.setBackgroundDrawable(null);
		// A View keeps a single focus-change listener, so this call replaces the
		// PasswordTouchListener set two lines earlier; on this field PasswordTouchListener remains
		// only as the touch listener.
		passwordEdit.setOnFocusChangeListener(new RegisterPasswordFocusListener(AccountManagerActivity.this));

		passwordRewriteEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_password_edittext_rewrite());
		passwordRewriteEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_recheck_password()));
		PasswordTouchListener registerPasswordRewriteTouchListener = new PasswordTouchListener(1);
		passwordRewriteEdit.setBackgroundDrawable(null);
		passwordRewriteEdit.setOnTouchListener(registerPasswordRewriteTouchListener);

		// The repeat field's touch and focus events go to two separate objects:
		// PasswordTouchListener for touch and RegisterRewriteFocusListener for focus.
		passwordRewriteEdit.setOnFocusChangeListener(new RegisterRewriteFocusListener(AccountManagerActivity.this));

		phoneEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileNumEditText());
		phoneEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_phone_num()));
		phoneEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		phoneEdit.setBackgroundDrawable(null);
		phoneEdit.setOnFocusChangeListener(new RegisterPhoneFocusListener(AccountManagerActivity.this));

		mobileMacEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_mobileMacEditText());
		mobileMacEdit.setTag(Integer.valueOf(PluginLink.getStringupomp_lthj_message_checknum()));
		mobileMacEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mobileMacEdit.setBackgroundDrawable(null);
		mobileMacEdit.setOnFocusChangeListener(new RegisterMobileMacFocusListener(AccountManagerActivity.this));
		mobileMacProgress = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progressMobileMac());
		mobileMacButton = (Button) findViewById(PluginLink.getIdupomp_lthj_mobileMacButton());
		mobileMacButton.setBackgroundDrawable(null);
		// SMS button clicks on the register page go to ExitConfirmListener, which receives this
		// activity.
		mobileMacButton.setOnClickListener(new ExitConfirmListener(AccountManagerActivity.this));
		
		emailEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_email_edittext());
		emailEdit.setBackgroundDrawable(null);
		// Focus changes on the email field are handled by CallConfirmListener.
		emailEdit.setOnFocusChangeListener(new CallConfirmListener(AccountManagerActivity.this));

		welcomeWordEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_welcome_word_edittext());
		welcomeWordEdit.setBackgroundDrawable(null);
		welcomeWordEdit.setOnFocusChangeListener(new WelcomeWordFocusListener(AccountManagerActivity.this));

		askEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_spinner_askedittext());
		askEdit.setBackgroundDrawable(null);
		askEdit.setOnFocusChangeListener(new AskEditFocusListener(AccountManagerActivity.this));

		askButton = (Button) findViewById(PluginLink.getIdupomp_lthj_spinner_askbutton());
		askButton.setOnClickListener(this);

		safeAnswerEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_edit_safe_answer());
		safeAnswerEdit.setBackgroundDrawable(null);

		captchaEdit = (EditText) findViewById(PluginLink.getIdupomp_lthj_validateCodeEditText());
		captchaEdit.setBackgroundDrawable(null);

		captchaImage = (ImageView) findViewById(PluginLink.getIdupomp_lthj_imgview_checkword());
		captchaImage.setOnClickListener(this);

		submitRegisterButton = (Button) findViewById(PluginLink.getIdupomp_lthj_register_button());
		submitRegisterButton.setOnClickListener(this);

		dealText = (TextView) findViewById(PluginLink.getIdupomp_lthj_textView_finddeal());
		dealText.setOnClickListener(this);

		IndexActivity.instance.maintitle.setVisibility(View.GONE);
		IndexActivity.instance.mainbackbutton.setVisibility(View.VISIBLE);
		IndexActivity.instance.mainbackbutton.setText(getString(PluginLink.getStringupomp_lthj_back_login()));
		IndexActivity.instance.pageId = 11;

		setProgressBarVisibility(true);
		progressBar = (ProgressBar) findViewById(PluginLink.getIdupomp_lthj_progress());
		CallCancelListener.showProgressBar(AccountManagerActivity.this, progressBar);
	}

	// 显示账户状态页面
	private void showAccountPage() {
		// Only swaps in the account frame and rebinds inflater and contentLayout; it neither sets
		// pageState nor adds page content, and every call site here follows it with
		// showRegisterMessagePage.
		clearView();
		this.setContentView(PluginLink.getLayoutupomp_lthj_account());
		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout) findViewById(PluginLink.getIdupomp_lthj_accountcontent());
	}

	// 重置图形验证码状态
	private void resetCaptchaState() {
		// captchaImage and captchaEdit are null-checked because they may not be bound yet, while
		// progressBar is handed to showProgressBar as it is.
		if (captchaImage != null) {
			captchaImage.setVisibility(View.GONE);
		}
		if (captchaEdit != null) {
			captchaEdit.setText("");
		}
		CallCancelListener.showProgressBar(AccountManagerActivity.this, progressBar);
	}

	// 处理后台返回
	@Override
	public void responseCallBack(BaseResponse baseResponse) {
		// 如果返回的是非法的数据，则返回
		String result = baseResponse.resultCode;
		// Empty or non-digit result codes end processing with a server-error message; "-1" is
		// rejected because '-' is not a digit. After this guard resultCode is a non-empty digit
		// string, but a value longer than int range, such as eleven nines, still makes
		// Integer.parseInt throw NumberFormatException, which this method does not catch.
		if (TextUtils.isEmpty(result) || !TextUtils.isDigitsOnly(result)) {
			NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_server_respond_error()));
			return;
		}
		// 非图形验证码请求失败时，刷新图形验证码
		if (baseResponse.resultCode != null && baseResponse.type != 8201 && Integer.parseInt(baseResponse.resultCode) != 0) {
			resetCaptchaState();
		}
		// 登录请求
		if (baseResponse.type == 8194) {
			// Type 8194 replies are handled as LoginRequest objects that carry the user data
			// returned on success.
			LoginRequest request = (LoginRequest) baseResponse;
			if (request.resultCode != null) {
				int code = Integer.parseInt(request.resultCode);
				Log.i(Constants.TAG, "code:" + code);
				if (code == 0) {
					CallCancelListener.showResult(AccountManagerActivity.this, true);
					// userName and phoneNumber are emptied with setLength(0) and refilled, so the
					// same buffer objects stay shared; welcomeWord and email are replaced by new
					// references.
					UserInfo.getInstance().loggedIn = true;
					UserInfo.getInstance().userName.setLength(0);
					UserInfo.getInstance().userName.append(request.getUserName());
					UserInfo.getInstance().phoneNumber.setLength(0);
					UserInfo.getInstance().phoneNumber.append(request.getPhone());
					UserInfo.getInstance().welcomeWord = request.getWelcomeWord();
					UserInfo.getInstance().email = request.getEmail();

					// The account frame and info page are built before the dialog is closed or
					// changed, so the user lands on the info page either way.
					showAccountPage();
					showRegisterMessagePage();
					if (!loginDialogPending) {
						NetMediator.getNetMediator().stopProgressDialog();
					} else {
						// For a pending login dialog the progress dialog's content is replaced
						// with a two-button view whose buttons get LoginSuccessCancelListener and
						// LoginSuccessOkListener instead of being closed.
						View content = getLayoutInflater().inflate(PluginLink.getLayoutupomp_lthj_common_progresstwobtn(), null);
						TextView message = (TextView) content.findViewById(PluginLink.getIdupomp_lthj_textview01());
						message.setText(getString(PluginLink.getStringupomp_lthj_loginsuccess_nopan()));
						Button cancelButton = (Button) content.findViewById(PluginLink.getIdupomp_lthj_button_cancel());
						cancelButton.setOnClickListener(new LoginSuccessCancelListener(AccountManagerActivity.this));
						Button okButton = (Button) content.findViewById(PluginLink.getIdupomp_lthj_button_ok());
						okButton.setOnClickListener(new LoginSuccessOkListener(AccountManagerActivity.this));
						NetMediator.getNetMediator().setsetProgressDialogMessage(content);
					}
				} else {
					// On failure the captcha, login name and password are cleared and the server
					// message is shown followed by the numeric code.
					resetCaptchaState();
					loginNameEdit.setText("");
					passwordEdit.setText("");
					NetMediator.getNetMediator().setProgressDialogMessage(request.resultMessage + ",错误码" + code);
				}
			}
		} else if (baseResponse.type == 8201) {
			MobileMacResponse response = (MobileMacResponse) baseResponse;
			if (response.resultCode != null) {
				int code = Integer.parseInt(response.resultCode);
				Log.i(Constants.TAG, "code:" + code);
				if (code == 0) {
					StringBuffer buffer = new StringBuffer();
					int slashIndex = Constants.SERVER_URL.indexOf("/", "http://".length());
					buffer.append(Constants.SERVER_URL.subSequence(0, slashIndex + 1)).append(response.path).append("?sessionId=").append(SessionHolder.sessionId);
					// The image download runs on its own thread, created with this activity and
					// the built URL.
					new ImageDownloadThread(AccountManagerActivity.this, buffer.toString()).start();
				} else {
					// On failure the image shows the gray placeholder and the spinner is hidden,
					// the same reset errorCallBack applies.
					NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_getMaclose()) + response.resultMessage + ",错误码为" + code);
					captchaImage.setVisibility(View.VISIBLE);
					captchaImage.setBackgroundResource(PluginLink.getDrawableupomp_lthj_gray());
					captchaImage.setImageBitmap(null);
					progressBar.setVisibility(View.GONE);
				}
			}
		} else if (baseResponse.type == 8221) {
			// resultCode is not null-checked in this branch; the guard at the top of the method
			// has already ensured it is a non-empty digit string.
			SecureQuestionRequest request = (SecureQuestionRequest) baseResponse;
			int code = Integer.parseInt(request.resultCode);
			if (code == 0) {
				UserInfo.getInstance().userName.setLength(0);
				UserInfo.getInstance().userName.append(request.getUserName());
				// The typed captcha and the server's question are stored before
				// showResetPasswordPage runs, because that page reads safeQuestion while it is
				// built.
				captchaText = captchaEdit.getText().toString();
				safeQuestion = request.getSafeQuestion();
				showResetPasswordPage();
				NetMediator.getNetMediator().stopProgressDialog();
			} else {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_getSafeQuestionlose()) + request.resultMessage + ",错误码为：" + code);
			}
		} else if (baseResponse.type == 8195) {
			ResetPasswordRequest request = (ResetPasswordRequest) baseResponse;
			int code = Integer.parseInt(request.resultCode);
			if (code == 0) {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_RetrievePasswordSuccess()));
				// After a successful reset the login page is rebuilt with loginDialogPending
				// false, so the next successful login just closes the progress dialog.
				setLoginActivity(false);
			} else {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_RetrievePasswordLose()) + "错误码为：" + code);
			}
		} else if (baseResponse.type == 8200) {
			AvatarItemClickListener response = (AvatarItemClickListener) baseResponse;
			int code = Integer.parseInt(response.resultCode);
			// The progress dialog is closed for success and failure alike, and results are shown
			// as centred long toasts.
			NetMediator.getNetMediator().stopProgressDialog();
			if (code == 0) {
				Toast toast = Toast.makeText(AccountManagerActivity.this, getString(PluginLink.getStringupomp_lthj_sendMessageSuccess()), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// messageText is emptied and refilled in place, then the once-per-second countdown
				// starts.
				UserInfo.getInstance().messageText.delete(0, UserInfo.getInstance().messageText.length());
				UserInfo.getInstance().messageText.append(response.getMessageText());
				// 开始倒计时
				processRefreshConn();
			} else {
				Toast toast = Toast.makeText(AccountManagerActivity.this, getString(PluginLink.getStringupomp_lthj_sendMessageLose()) + response.resultMessage + ",错误码为：" + code, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// The SMS progress bar is hidden whatever the result; mobileMacProgress comes from the
			// last page that bound it.
			mobileMacProgress.setVisibility(View.GONE);
		} else if (baseResponse.type == 8193) {
			RegisterRequest request = (RegisterRequest) baseResponse;
			int code = Integer.parseInt(request.resultCode);
			if (code == 0) {
				CallCancelListener.showResult(AccountManagerActivity.this, true);
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_registerSuccess()));
				// Passing true makes the next successful login show the two-button dialog instead
				// of closing the progress dialog.
				setLoginActivity(true);
			} else {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_registerLose()) + request.resultMessage + ",错误码为" + code);
			}
		} else if (baseResponse.type == 8196) {
			ChangePasswordRequest request = (ChangePasswordRequest) baseResponse;
			int code = Integer.parseInt(request.resultCode);
			if (code == 0) {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_changePasswordSuccess()));
				// After a password change the account frame and info page are rebuilt, which also
				// runs clearView and blanks the typed passwords.
				showAccountPage();
				showRegisterMessagePage();
			} else {
				NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_changePasswordLose()) + request.resultMessage + ",错误码为" + code);
			}
		} else if (baseResponse.type == 8197) {
			ChangeMobileRequest request = (ChangeMobileRequest) baseResponse;
			if (request.resultCode != null) {
				int code = Integer.parseInt(request.resultCode);
				if (code == 0) {
					UserInfo.getInstance().phoneNumber.setLength(0);
					// The new number is read from phoneEdit when the reply arrives, not from the
					// request, so the field must still hold what was sent; it is copied before
					// showAccountPage runs clearView, which would null phoneEdit.
					UserInfo.getInstance().phoneNumber.append(phoneEdit.getText().toString());
					NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_changeMobileSuccess()));
					showAccountPage();
					showRegisterMessagePage();
				} else {
					NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_changeMobileLose()) + request.resultMessage + ",错误码为" + code);
				}
			}
		} else if (baseResponse.type == 8222) {
			LogoutCancelListener response = (LogoutCancelListener) baseResponse;
			if (response.resultCode != null) {
				int code = Integer.parseInt(response.resultCode);
				if (code == 0) {
					// With result 0, existence "0" and "1" give the two known messages and any
					// other value, including null, gives the not-found message.
					if ("0".equals(response.existence)) {
						NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_checkUserSuccess()));
					} else if ("1".equals(response.existence)) {
						NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_checkUserDuplication()));
					}else {
						NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_checkUserNotFind()));
					}
				} else {
					NetMediator.getNetMediator().setProgressDialogMessage(getString(PluginLink.getStringupomp_lthj_checkUserLose()) + response.resultMessage + ",错误码为" + code);
				}
			}
		}
	}

	// 开始获取手机验证码倒计时
	public void processRefreshConn() {
		// Creates a new Timer only while no task is recorded, so repeated calls during a countdown
		// do not stack timers.
		if (aaTimerTask == null) {
			Timer t = new Timer();
			aaTimerTask = new RefreshTimerTask(AccountManagerActivity.this);
			// Delay 0 and period 1000 ms make the task run at once and then every second.
			t.schedule(aaTimerTask, 0, 1000);
		}
	}

	/**
	 * 提供给外部调用获取问题列表
	 */
	public static String[] getAskItems(AccountManagerActivity accountManagerActivity) {
		// The static getters below take the activity as a parameter and return the field's current
		// value, which can be null or a view left from an earlier page.
		return accountManagerActivity.askItems;
	}

	/**
	 * 提供给外部调用获取设置问题
	 */
	public static EditText getAskEdit(AccountManagerActivity accountManagerActivity) {
		return accountManagerActivity.askEdit;
	}

	/**
	 * 提供给外部获取登录EDIT
	 */
	public static EditText getLoginNameEdit(AccountManagerActivity accountManagerActivity) {
		// Null on the account info, change-password, change-phone and reset pages, because
		// clearView nulls it and those pages do not bind it.
		return accountManagerActivity.loginNameEdit;
	}

	/**
	 * 提供给外部获取密码EDIT
	 */
	public static EditText getPasswordEdit(AccountManagerActivity accountManagerActivity) {
		// Bound on the login, register, change-password, change-phone and reset pages; null on the
		// info and forgotten-password pages.
		return accountManagerActivity.passwordEdit;
	}

	/**
	 * 提供给外部获取再次输入密码EDIT
	 */
	public static EditText getPasswordRewriteEdit(AccountManagerActivity accountManagerActivity) {
		// Bound only on the register, change-password and reset pages; null elsewhere after
		// clearView.
		return accountManagerActivity.passwordRewriteEdit;
	}

	/**
	 * 提供给外部获取电话EDIT
	 */
	public static EditText getPhoneEdit(AccountManagerActivity accountManagerActivity) {
		// Bound on the forgotten-password, register and change-phone pages; null elsewhere after
		// clearView.
		return accountManagerActivity.phoneEdit;
	}

	/**
	 * 提供给外部获取验证EDIT
	 */
	public static EditText getMobileMacEdit(AccountManagerActivity accountManagerActivity) {
		// clearView does not reset this field, so it keeps the view from whichever page bound it
		// last.
		return accountManagerActivity.mobileMacEdit;
	}

	/**
	 * 提供给外部获取手机短信加载进度条
	 */
	public static ProgressBar getMobileMacProgress(AccountManagerActivity accountManagerActivity) {
		// Like the SMS code field, it keeps the last page's progress bar until another page
		// rebinds it.
		return accountManagerActivity.mobileMacProgress;
	}

	/**
	 * 提供给外部获取Email EDIT
	 */
	public static EditText getEmailEdit(AccountManagerActivity accountManagerActivity) {
		return accountManagerActivity.emailEdit;
	}

	/**
	 * 提供给外部获取welcomeWord EDIT
	 */
	public static EditText getWelcomeWordEdit(AccountManagerActivity accountManagerActivity) {
		return accountManagerActivity.welcomeWordEdit;
	}

	/**
	 * 提供给外部获取验证码处理的Handler
	 */
	public static Handler getMobileMacHandler(AccountManagerActivity accountManagerActivity) {
		// The handler objects are fixed for the activity's lifetime, unlike the view fields
		// returned by the other getters.
		return accountManagerActivity.mobileMacHandler;
	}

	/**
	 * 提供给外部获取验证码按钮
	 */
	public static Button getMobileMacButton(AccountManagerActivity accountManagerActivity) {
		// Bound on the forgotten-password, register, change-password and change-phone pages and
		// never reset by clearView.
		return accountManagerActivity.mobileMacButton;
	}

	/**
	 * 提供给外部获取验证码等待时间处理的Handler
	 */
	public static Handler getCountdownHandler(AccountManagerActivity accountManagerActivity) {
		return accountManagerActivity.countdownHandler;
	}

	/**
	 * 提供给外部获取验证码图片View
	 */
	public static ImageView getCaptchaImage(AccountManagerActivity accountManagerActivity) {
		// Bound on the login, forgotten-password and register pages; it stays pointing at the last
		// one after other pages are shown.
		return accountManagerActivity.captchaImage;
	}

	/**
	 * 提供给外部获取数据加载进度条
	 */
	public static ProgressBar getProgressBar(AccountManagerActivity accountManagerActivity) {
		// The same progress bar that errorCallBack, resetCaptchaState and the captcha reply
		// toggle; it is bound on the login, forgotten-password and register pages.
		return accountManagerActivity.progressBar;
	}

}
