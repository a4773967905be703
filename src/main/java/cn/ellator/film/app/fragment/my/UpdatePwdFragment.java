/*
 * Handles the change-password form shown inside PersonalInfoActivity. onCreate creates the request
 * action with this fragment as its result handler and loads the stored user. A button click
 * validates the three fields, sends old and new passwords with the user's mobile and stored id,
 * disables the button and shows progress. pageHandler receives the result: it re-enables the
 * button, returns from the screen and toasts only when state is 0. onAttach casts the host, so
 * attaching to any other activity throws ClassCastException.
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
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

public class UpdatePwdFragment extends MFBaseFragment implements
		PageDataHandler<String>, View.OnClickListener {

	private User user;

	private MFNoBodyAction updatePwdAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because this fragment is passed as the handler, request results arrive in pageHandler.
		updatePwdAction = new MFNoBodyAction(mBaseActivity, this);
		// The user is read by the id saved under "ellator_userId"; onClick needs its mobile number.
		user = UserVistor.queryUserById2(DatabaseHelper
				.getInstance(getActivity()).getReadableDatabase(), ShareUtil
				.getString(getActivity(),
						"ellator_userId", null));
	}

	private EditText user_confirm_newppwd;
	private EditText user_newpwd;
	private EditText user_oldpwd;
	private Button change_password_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_my_change_password, null);

		user_confirm_newppwd = ((EditText) root
				.findViewById(R.id.user_confirm_newppwd));
		user_newpwd = ((EditText) root.findViewById(R.id.user_newpwd));
		user_oldpwd = ((EditText) root.findViewById(R.id.user_oldpwd));
		change_password_btn = ((Button) root
				.findViewById(R.id.change_password_btn));
		change_password_btn.setOnClickListener(this);
		return root;
	}

	String oldpwd;
	String newpwd;
	String confirmpwd;

	@Override
	public void onClick(View arg0) {
		if (verifyInput()) {
			// user comes from onCreate and must be non-null here. The button stays unclickable
			// until pageHandler runs, which blocks duplicate submissions.
			updatePwdAction.updatePwd("1", user.getMobile(), "",ShareUtil
					.getString(getActivity(),
							"ellator_userId", null), oldpwd, newpwd, 0);
			change_password_btn.setClickable(false);
			mBaseActivity.showProgressDialog();
			MobclickAgent.onEvent(getActivity(), "ModifyPswEventId");
		}
	}

	/**
	 * Checks run in order and stop at the first failure, setting an error on one field: empty old
	 * password, empty new password, confirmation differing from the new password, then new equal
	 * to old. Nothing is trimmed, so a password of spaces passes. The fields read here are what
	 * onClick sends.
	 */
	private boolean verifyInput() {
		oldpwd = user_oldpwd.getEditableText().toString();
		if ("".equals(oldpwd)) {
			user_oldpwd.setError("请您输入旧密码!");
			return false;
		}
		newpwd = user_newpwd.getEditableText().toString();
		if ("".equals(newpwd)) {
			user_newpwd.setError("请您输入新密码!");
			return false;
		}
		confirmpwd = user_confirm_newppwd.getEditableText().toString();
		if (!newpwd.equals(confirmpwd)) {
			user_confirm_newppwd.setError("您的两次新密码输入不一样了!");
			return false;
		} else if (oldpwd.equals(newpwd)) {
			user_confirm_newppwd.setError("新密码和旧密码一样，请重新输入!");
			return false;
		}

		return true;
	}

	private PersonalInfoActivity mPersonalInfoActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mPersonalInfoActivity = (PersonalInfoActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mPersonalInfoActivity = null;
	}

	@Override
	public void pageHandler(int tradeId, int state, String data) {
		// Going back happens for every result state while attached; only state 0 also shows the
		// success toast.
		if (!isDetached() && mPersonalInfoActivity != null) {
			change_password_btn.setClickable(true);
			mPersonalInfoActivity.onBackPressed();
		}
		if (state == 0 && getActivity() != null) {
			DialogUtil.showToastMsg(getActivity(), "修改成功！");
		}

	}

}
