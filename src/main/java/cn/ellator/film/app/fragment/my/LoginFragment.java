/*
 * Shows a phone-and-password login form inside an activity that must implement PageStatusObserver,
 * which the register and forgot-password links notify. The login button validates both fields,
 * sends a login request with this fragment as the reply handler, shows a progress dialog and logs
 * an analytics event. pageHandler stores the returned user id and mobile and closes the activity,
 * or shows the reply's error message.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.CheckUtil;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

public class LoginFragment extends MFBaseFragment implements
		PageDataHandler<JMessage> {

	private EditText phoneET, pwdET;
	private Button loginBtn;
	private PageStatusObserver observer;
	private TextView registerTV, forgetPwd;
	private String phoneStr, pwdStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_my_login_page,
				container, false);
		phoneET = (EditText) root.findViewById(R.id.user_phone);
		// setMobile must run before the view is created for the number to appear here, because
		// verifyInput later overwrites phoneStr from the field.
		if (phoneStr != null && !phoneStr.equals("")) {
			phoneET.setText(phoneStr);
		}
		pwdET = (EditText) root.findViewById(R.id.user_pwd);
		loginBtn = (Button) root.findViewById(R.id.user_login);
		registerTV = (TextView) root.findViewById(R.id.registerUser);
		registerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register passes status 2 to the observer, and forgot-password below passes 3.
				observer.upateStatus(2, null);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyInput refreshes phoneStr and pwdStr from the fields, so the request is
				// sent with the current text only after it passes.
				if (verifyInput()) {
					UserAction userAction = new UserAction(mBaseActivity,
							LoginFragment.this);
					userAction.login(0, phoneStr, "", pwdStr, "", "");
					mBaseActivity.showProgressDialog();
					MobclickAgent.onEvent(getActivity(), "LoginEventId");
				}
			}
		});
		forgetPwd = (TextView) root.findViewById(R.id.forget_userpwd);
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				observer.upateStatus(3, null);
			}
		});

		return root;
	}

	// 输入验证
	protected boolean verifyInput() {
		// Checks the phone first and reads the password only once the phone passes, so one field
		// at most gets an error per attempt; true only for a valid mobile number and a non-empty
		// password.
		boolean flag = false;
		phoneStr = phoneET.getEditableText().toString();
		if (!"".equals(phoneStr) && phoneStr != null) {
			if (!CheckUtil.isMobileNumber(phoneStr)) {
				phoneET.setError("请您输入一个正确的手机号!");
			} else {
				pwdStr = pwdET.getEditableText().toString();
				if (!"".equals(pwdStr) && pwdStr != null) {
					flag = true;
				} else {
					pwdET.setError("请您输入登录密码!");
				}
			}
		} else {
			phoneET.setError("请您输入手机号!");
		}
		return flag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is replaced by an exception naming the activity and the interface it
			// lacks.
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PageStatusObserver");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a detached fragment keeps no reference to the activity.
		observer = null;
	}

	// 数据返回后的处理
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Success needs the login trade id together with state 0.
		if (tradeId == R.string.login && state == 0) {
			if (data != null) {
				UserMsg userMsg = (UserMsg) data;
				if (userMsg != null && userMsg.getBody() != null) {
					// The user id and mobile are stored under "ellator_userId" and "mobile" before
					// the page closes. A success reply without a body leaves the page open with no
					// message.
					ShareUtil.putString(getActivity(), "ellator_userId",
							userMsg.getBody().getUserId());
					ShareUtil.putString(getActivity(), "mobile", userMsg
							.getBody().getMobile());
					getActivity().finish();
				}
			}
		} else {
			// Any failure with a reply shows the error message carried in the reply's head.
			if (data != null) {
				DialogUtil.showToastMsg(getActivity(), data.getHead().getErrMsg());
			}
		}
	}

	// 设置手机号
	public void setMobile(String mobile) {
		this.phoneStr = mobile;
	}
}
