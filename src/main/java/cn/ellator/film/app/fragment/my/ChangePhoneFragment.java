/*
 * Changes the signed-in user's phone number in three network steps: request an SMS code, check the
 * code, then bind the new number. Clicks validate input and start the first two requests; the
 * shared handler reacts to each success by tradeID, chaining the code check into the binding
 * request, and after binding updates the user, saves it to the local database and leaves the
 * screen. The phone and code fields are kept between calls because the handler reads them when
 * responses arrive.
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
import cn.ellator.film.app.activity.my.PersonalInfoActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.CheckUtil;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.TimerUtil;

import com.umeng.analytics.MobclickAgent;

public class ChangePhoneFragment extends MFBaseFragment implements
		View.OnClickListener {

	private Button get_verification;
	private Button confirm_reset_btn;
	private EditText user_phone;
	private EditText input_verification;
	private User user;
	private MFNoBodyAction mChangePhoneAction;
	private PersonalInfoActivity mPersonalInfoActivity;
	/**
	 * Last validated new number; the binding request and the saved user both read this value.
	 */
	String userphone;
	String verifycode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mChangePhoneAction = new MFNoBodyAction(mBaseActivity,
				new PageDataHandler<String>() {

					@Override
					public void pageHandler(int tradeID, int flag, String data) {
						// Any non-zero flag is a failed request; the handler returns with no
						// message of its own.
						if (flag != 0) {
							return;
						} else {

							// tradeID carries the string resource ID of the request that finished,
							// so each branch matches one request type.
							if (tradeID == R.string.sendVerifyCode) {
								DialogUtil.showToastMsg(getActivity(),
										"短信验证码已发送到您的手机，请注意查收!");

							} else if (tradeID == R.string.checkVerifyCode) {
								if (mBaseActivity != null) {
									mBaseActivity.showProgressDialog();
									// A successful code check goes straight on to binding the same
									// number to the stored user's ID, with a fresh progress
									// dialog.
									mChangePhoneAction.binding(
											user.getUserId(), userphone, 0);
								}

							} else if (tradeID == R.string.binding) {
								if (mPersonalInfoActivity != null) {
									mPersonalInfoActivity.onBackPressed();
								}
								// The local user is only updated and saved once the server
								// confirms binding.
								user.setMobile(userphone);
								if (getActivity() != null) {
									DialogUtil.showToastMsg(getActivity(),
											"您的手机号修改成功!");
								}
								UserVistor.saveUser(DatabaseHelper
										.getInstance(getActivity())
										.getWritableDatabase(), user);

							}

						}
					}
				});

		// 在数据库中获取
		user = UserVistor.queryUserById2(DatabaseHelper
				.getInstance(getActivity()).getReadableDatabase(),
				ShareUtil.getString(getActivity(), "ellator_userId", null));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_my_rebinding_phone,
				null);
		get_verification = (Button) root.findViewById(R.id.get_verification);
		confirm_reset_btn = (Button) root.findViewById(R.id.confirm_reset_btn);
		user_phone = (EditText) root.findViewById(R.id.user_phone);
		input_verification = (EditText) root.findViewById(R.id.input_verification);
		get_verification.setOnClickListener(this);
		confirm_reset_btn.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are registered, so every other click here comes from the confirm
		// button.
		if (v.getId() == R.id.get_verification) {
			if (verifyPhoneInput()) {
				mChangePhoneAction.sendVerifyCode(userphone, "3", 0);
				mBaseActivity.showProgressDialog();
				// The timer is given the send button, which it handles while the code request is
				// pending.
				new TimerUtil(getActivity()).verificationTimer(get_verification);
			}
		} else {
			if (verifyInput()) {
				mChangePhoneAction.checkVerifyCode(userphone, verifycode, 0);
				mBaseActivity.showProgressDialog();
				MobclickAgent.onEvent(getActivity(), "ChangePhoneNumId");
			}
		}
	}

	/**
	 * Empty input is reported before the format check, so each case gets its own error text.
	 */
	private boolean verifyPhoneInput() {
		userphone = user_phone.getEditableText().toString();
		if ("".equals(userphone)) {
			user_phone.setError("请您输入新的手机号!");
			return false;
		}
		if (!CheckUtil.isMobileNumber(userphone)) {
			user_phone.setError("请您输入一个正确的手机号!");
			return false;
		}
		return true;
	}

	private boolean verifyInput() {

		// The phone is read and checked again here so a code is never checked against an
		// unvalidated number.
		if (verifyPhoneInput()) {
			verifycode = input_verification.getEditableText().toString();
			if ("".equals(verifycode)) {
				input_verification.setError("请您输入短信验证码!");
				return false;
			} else if (!CheckUtil.isVerifyCode(verifycode)) {
				input_verification.setError("您的验证码格式不正确!");
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PersonalInfoActivity; the unchecked cast throws otherwise.
		mPersonalInfoActivity = (PersonalInfoActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference makes the binding handler skip the back press once the fragment
		// has left its activity.
		mPersonalInfoActivity = null;
	}
}
