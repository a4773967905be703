/*
 * Resets a password by phone number and SMS code. The code button checks the phone and requests a
 * code. The confirm button checks the phone and code and asks the server to check the code. That
 * check's success reply then triggers the reset request. A single action reports all three replies
 * to pageHandler, which tells them apart by tradeId and ignores nonzero states.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ellator.film.R;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.CheckUtil;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.TimerUtil;

/**
 * 重置密码
 *
 */
public class ResetPwdFragment extends MFBaseFragment implements PageDataHandler<String>, View.OnClickListener {
	private Button confirm_reset_btn;
	private Button get_verification;
	private EditText input_verification;
	private EditText user_phone;
	/**
	 * Handles sending the code, checking it and resetting; each reply arrives at pageHandler with
	 * its own tradeId.
	 */
	private MFNoBodyAction mResetPwdAction;
	/**
	 * Set by the validators and read by pageHandler when the check reply arrives later.
	 */
	String userphone;	
	String verifycode;
	private LoginAndRegisterActivity mLoginAndRegisterActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResetPwdAction = new MFNoBodyAction(mBaseActivity, this);

    }
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {
	   View root = inflater.inflate(R.layout.ellator_movie_my_reset_password, container,false);
	   confirm_reset_btn =(Button)  root.findViewById(R.id.confirm_reset_btn);
	   get_verification =(Button) root.findViewById(R.id.get_verification);
	   input_verification =(EditText) root.findViewById(R.id.input_verification);
	   user_phone =(EditText) root.findViewById(R.id.user_phone);
	   confirm_reset_btn.setOnClickListener(this);
	   get_verification.setOnClickListener(this);
	   return root;
   }

	@Override
	public void pageHandler(int tradeId, int state, String msg) {
		// Each branch also requires state 0, so failed replies of any kind do nothing.
		if (tradeId == R.string.sendVerifyCode && state == 0) {
			DialogUtil.showToastMsg(getActivity(), "短信验证码已发送到您的手机，请注意查收!");	
		} else if (tradeId == R.string.resetUserPwd && state == 0) {			
			// The page closes only while attached; the toast below needs only the activity.
			if (!isDetached() && mLoginAndRegisterActivity != null) {
				Bundle data = new Bundle();
				data.putString("mobile", userphone);
				mLoginAndRegisterActivity.onBackPressed();
			}
			if (getActivity() != null) {
				DialogUtil.showToastMsg(getActivity(), "新密码已通过短信方式发送到您的手机，请注意查收!");
			}
		} else if (tradeId == R.string.checkVerifyCode && state == 0) {
			// Skips the reset if the fragment has been detached by the time the check returns.
			if (isDetached() || mBaseActivity == null) {
				return;
			}
			mBaseActivity.showProgressDialog();
			// The reset is requested only after a successful code check, with the phone and code
			// stored by verifyInput.
			mResetPwdAction.resetUserPwd(userphone, "", 1, verifycode, 0);
		}
   }

	@Override
	public void onClick(View arg0) {
		// Any other click is treated as confirm, since only these two buttons get this listener.
		if (arg0.getId() == R.id.get_verification) {
			if (verifyPhoneInput()) {
				mResetPwdAction.sendVerifyCode(userphone, "3", 0);
				mBaseActivity.showProgressDialog();
				new TimerUtil(getActivity()).verificationTimer(get_verification);
			}
		} else {
			if (verifyInput()) {
				mResetPwdAction.checkVerifyCode(userphone, verifycode, 0);
				mBaseActivity.showProgressDialog();
			}
		}		
	}

	/**
	 * userphone is updated even on failure; the empty check precedes the format check.
	 */
	private boolean verifyPhoneInput() {
		boolean isVerify = false;
		//手机号
		userphone = user_phone.getEditableText().toString();
		if ("".equals(userphone)) {
			user_phone.setError("请您输入手机号!");
		}else if (!CheckUtil.isMobileNumber(userphone)) {
			user_phone.setError("请您输入一个正确的手机号!");
		} else {
			isVerify = true;
		}
		return isVerify;
	}
	
	
	private boolean verifyInput() {
		boolean isVerify = false;
		// The phone is checked first, so a bad phone stops before the code field is read.
		if (verifyPhoneInput()) {
			//验证码
			verifycode = input_verification.getEditableText().toString();
			if ("".equals(verifycode)) {
				input_verification.setError("请您输入短信验证码!");
			} else if (!CheckUtil.isVerifyCode(verifycode)) {
				input_verification.setError("您的验证码格式不正确!");
			} else{
				isVerify = true;	
			}
		} 
		return isVerify;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host is a LoginAndRegisterActivity.
		mLoginAndRegisterActivity = (LoginAndRegisterActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mLoginAndRegisterActivity = null;
	}
	
}
