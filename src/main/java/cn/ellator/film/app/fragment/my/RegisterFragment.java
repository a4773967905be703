/*
 * Collects a phone number, password, password confirmation and SMS code for a new account, checks
 * them locally, and then registers in two network steps. Tapping the code button checks the phone
 * and requests an SMS code. Tapping register checks every field and asks the server to check the
 * code. Only the success callback of that check sends the register request, using the phone,
 * password and code the validators stored in fields. The register reply reaches pageHandler, which
 * saves the returned user id and backs out through the host activity.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.activity.web.WebViewActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.CheckUtil;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.TimerUtil;

/**
 * 注册页面
 *
 */
public class RegisterFragment extends MFBaseFragment implements  PageDataHandler<JMessage>,View.OnClickListener {
    //手机号
    private EditText phoneET;
    //密码
    private EditText pwdET;
    //确认密码
    private EditText confirmPwdET;
    //短信验证码
    private EditText verifyCodeET;
	//获取验证码
	private Button getVerifyCodeBtn;	
	//注册按钮
    private Button registerBtn;
    /**
     * Built with this fragment as handler, so its register reply arrives in pageHandler below.
     */
    private UserAction mRegisterAction;
    /**
     * Sends and checks SMS codes; its replies go to the anonymous handler made in onCreate, not to
     * pageHandler.
     */
    private MFNoBodyAction mVerifyCodeAction;
    /**
     * Agreement state starts as agreed, is flipped by taps on the agreement row, and must be true
     * for verifyInput to pass.
     */
    private boolean agree = true;
	/**
	 * Set in onAttach and cleared in onDetach, so pageHandler treats null as the page having left
	 * its activity.
	 */
	private LoginAndRegisterActivity mLoginAndRegisterActivity;
	/**
	 * The validators write these fields, and the asynchronous callbacks read them later, so they
	 * hold the last values that were read from the form.
	 */
	private String phoneStr;
	private String pwdStr;
	private String confirmPwdStr;
	private String verifyCodeStr;
	private RelativeLayout service_agreement_layout;
	private ImageView service_agreement_checkbox;
	private TextView user_agreement;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegisterAction = new UserAction(mBaseActivity, this);
        // Replies are told apart by tradeId; a nonzero state matches neither branch and is
        // ignored.
        mVerifyCodeAction = new MFNoBodyAction(mBaseActivity, new PageDataHandler<String>() {
            @Override
            public void pageHandler(int tradeId, int state, String data) {
                if (state == 0 && tradeId == R.string.sendVerifyCode) {
                    DialogUtil.showToastMsg(getActivity(), "短信验证码已发送到您的手机，请注意查收!");
                } else if (state == 0 && tradeId == R.string.checkVerifyCode) {
                    // The code check can return after the fragment has gone, so registration is
                    // skipped rather than run against a missing activity.
                    if (isDetached() || mBaseActivity == null) {
                        return;
                    }
                    mBaseActivity.showProgressDialog();
                    // Registration starts only after the server accepted the code, with the phone,
                    // password and code stored by verifyInput.
                    mRegisterAction.register(0, phoneStr, "", pwdStr, verifyCodeStr, "","","0","","2","19000101");
                }
            }
        });

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.ellator_movie_my_register, null);
    	phoneET =(EditText) root.findViewById(R.id.user_phone);
    	pwdET =(EditText) root.findViewById(R.id.user_pwd);
		confirmPwdET =(EditText) root.findViewById(R.id.userpwd_confirm);
    	verifyCodeET =(EditText) root.findViewById(R.id.user_verification);
    	getVerifyCodeBtn =(Button) root.findViewById(R.id.get_verification);
    	registerBtn =(Button) root.findViewById(R.id.immediately_register_btn);
    	service_agreement_layout =(RelativeLayout) root.findViewById(R.id.service_agreement_layout);
    	service_agreement_checkbox =(ImageView) root.findViewById(R.id.service_agreement_checkbox);
		user_agreement = (TextView) root.findViewById(R.id.user_agreement);
    	// All four clickable views share onClick, which dispatches on the view id.
    	user_agreement.setOnClickListener(this);
    	registerBtn.setOnClickListener(this);
    	getVerifyCodeBtn.setOnClickListener(this);
    	service_agreement_layout.setOnClickListener(this);
    	return root;
    }
    /**
     * 验证输入
     * @return true 验证成功
     */
    private boolean verifyInput() {
    	// Checks run in the order phone, password, confirmation, match, code present, code format,
    	// agreement. The first failure sets an error on its field, or shows a toast for the
    	// agreement, and stops. For example, matching passwords with an empty code field set only
    	// the code field's error and return false.
    	boolean isVerify = false;
    	//验证手机号
    	if (verifyPhone()) {
			//密码
			pwdStr = pwdET.getEditableText().toString();
			if (pwdStr == null || pwdStr.equals("")) {
				pwdET.setError("请您输入注册密码！");
			} else {//确认密码
				confirmPwdStr = confirmPwdET.getEditableText().toString();
				if (confirmPwdStr == null || confirmPwdStr.equals("")) {
					confirmPwdET.setError("请您输入确认密码!");
				} else {//比较两次密码
					// Plain string equality, so a trailing space in one field counts as a
					// mismatch.
					if (!confirmPwdStr.equals(pwdStr)) {
						confirmPwdET.setError("您两次输入的密码不一样!");
					} else {
                        //验证码
                        verifyCodeStr =verifyCodeET.getEditableText().toString();
                        if ((verifyCodeStr == null) || verifyCodeStr.equals("")) {
                            verifyCodeET.setError("请您输入短信验证码!");
                        } else if (!CheckUtil.isVerifyCode(verifyCodeStr)) {
                            verifyCodeET.setError("您的验证码格式不正确!");
                        } else {
	                        // Agreement is checked last, only once every field has passed.
	                        if (agree) {
	                        	isVerify = true;
	                        } else {
								DialogUtil.showToastMsg(getActivity(), "请您同意兜有电影用户协议!");
							}
						}
					}
				}
			}    		
    	}    	
    	return isVerify;
    }
    /**
     * 验证手机号
     * @return true 验证成功
     */
    private boolean verifyPhone() {
    	// phoneStr is overwritten even when the check fails. The empty check comes first, so a
    	// blank field gets the enter-phone error rather than the format error.
    	boolean isVerify = false;
		//手机号
		phoneStr =phoneET.getEditableText().toString();
		if (phoneStr == null || phoneStr.equals("")) {
			phoneET.setError("请您输入手机号!");
		}else if (!CheckUtil.isMobileNumber(phoneStr)) {
			phoneET.setError("请您输入一个正确的手机号!");
		} else {
			isVerify = true;
		}
		return isVerify;
	}
    
	@Override
    public void pageHandler(int tradeId, int state, JMessage data) {
        // A nonzero state means registration failed, and the page stays open.
        if (state != 0) {
            return;
        }
        if (isDetached() || mLoginAndRegisterActivity == null) {
        	return;
        }
        UserMsg userMsg = null;
        if (data != null) {
        	// The cast relies on the register action delivering a UserMsg; a reply without a body
        	// leaves the page open.
        	userMsg = (UserMsg)data;
        	if (userMsg != null) {
        		if (userMsg.getBody() != null) {
               	 // The saved id under this key is what SettingsFragment reads in onResume to
               	 // decide whether a user is logged in.
               	 ShareUtil.putString(getActivity(), "ellator_userId", userMsg.getBody().getUserId());
					mLoginAndRegisterActivity.onBackPressed();
				}
			}	
		}
    }
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	// Throws ClassCastException if the host is any other activity.
    	mLoginAndRegisterActivity = (LoginAndRegisterActivity) activity;		
	}
    @Override
	public void onDetach() {
		super.onDetach();
		mLoginAndRegisterActivity = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification:
			if(verifyPhone()){
				// The phone was just checked, so phoneStr is current here; the button is then
				// handed to TimerUtil's verification timer.
				mVerifyCodeAction.sendVerifyCode(phoneStr, "3", 0);
				mBaseActivity.showProgressDialog();
				new TimerUtil(getActivity()).verificationTimer(getVerifyCodeBtn);
			}
			break;
		case R.id.service_agreement_layout:
			// Toggles agreement and swaps the checkbox image to match.
			agree=!agree;
			service_agreement_checkbox.setImageResource(agree ? R.drawable.ellator_movie_check_box_check : R.drawable.ellator_movie_check_box_uncheck);
			break;
		case R.id.user_agreement:
			Intent intent = new Intent();
			// Opens WebViewActivity with no extras.
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.immediately_register_btn:
			if(verifyInput()){
				mBaseActivity.showProgressDialog();
				// Only the code check is sent here; the register call follows in the code handler
				// once the check succeeds.
				mVerifyCodeAction.checkVerifyCode(phoneStr, verifyCodeStr, 0);
			 }
			break;
		default:
			break;
		}
	}
}
