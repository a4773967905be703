/*
 * Collects a feedback text of 10 to 140 characters and submits it with the stored user's mobile
 * number. A text watcher caps the input and updates a live character count, the submit click
 * validates and sends through the network action, and this fragment is itself the response handler
 * that leaves the screen on success. The host is kept from onAttach to onDetach so the handler can
 * close it.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.app.activity.my.SettingsActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

public class FeedBackFragment extends MFBaseFragment implements
		View.OnClickListener, PageDataHandler<String> {
	private EditText input_suggestion;
	private ImageView clear_suggestion;
	private Button submitBtn;
	private TextView dispay_input_nomberOfInput;
	private String input;
	private MFNoBodyAction mSubmitFeedback;
	private SettingsActivity mSettingsActivity;
	private User user;
	private TextWatcher mTextWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 网络初始化
		mSubmitFeedback = new MFNoBodyAction(mBaseActivity, this);

		// 监听editText获取输入内容
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Pasting 150 characters cuts the text to 140; setText calls this method again
				// with 140, which passes the check and sets the counter to 140.
				if (s.length() > 140) {
					s = s.subSequence(0, 140);
					input_suggestion.setText(s);
					// Moving the cursor to the end keeps typing after the cut text instead of at
					// the start.
					input_suggestion.setSelection(s.length());
					DialogUtil.showToastMsg(getActivity(), "最多评论140个字!");
				}
				dispay_input_nomberOfInput.setText(String.valueOf(s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// The user is loaded by the ID in shared preferences; doSubmit reads its mobile number.
		user = UserVistor.queryUserById2(DatabaseHelper
				.getInstance(getActivity()).getReadableDatabase(),
				ShareUtil.getString(getActivity(), "ellator_userId", null));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.ellator_movie_suggestion_feedback, container, false);

		submitBtn = (Button) root.findViewById(R.id.submit_suggestion_btn);
		submitBtn.setOnClickListener(this);

		clear_suggestion = (ImageView) root.findViewById(R.id.clear_suggestion);
		clear_suggestion.setOnClickListener(this);

		dispay_input_nomberOfInput = (TextView) root
				.findViewById(R.id.dispay_input_nomberOfInput);

		input_suggestion = (EditText) root.findViewById(R.id.input_suggestion);
		input_suggestion.addTextChangedListener(mTextWatcher);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_suggestion_btn:
			if (veryfyInput()) {
				doSubmit();
				MobclickAgent.onEvent(getActivity(), "FeedbackId");
			}
			break;

		case R.id.clear_suggestion:
			clearInput();
			break;
		}
	}

	private void clearInput() {
		input_suggestion.setText("");
	}

	private boolean veryfyInput() {
		input = input_suggestion.getEditableText().toString();
		// Fewer than 10 characters is rejected, so a 9-character entry shows the error and nothing
		// is sent.
		if (input == null || input.length() < 10) {
			input_suggestion.setError("请您至少输入10个字!");
			return false;
		} else {
			return true;
		}
	}

	private void doSubmit() {
		// The request carries the stored mobile number and the text captured in the last
		// validation.
		mSubmitFeedback.submitFeedback(user.getMobile(), input, 0);
		mBaseActivity.showProgressDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SettingsActivity; the unchecked cast throws otherwise.
		mSettingsActivity = (SettingsActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mSettingsActivity = null;
	}

	@Override
	public void pageHandler(int tradeID, int flag, String data) {
		// Only a zero flag counts as success; on failure the screen stays open with no message
		// from here.
		if (flag == 0) {
			// Both checks stop the back press when the fragment is no longer attached when the
			// response arrives.
			if (!isDetached() && mSettingsActivity != null) {
				mSettingsActivity.onBackPressed();
				DialogUtil.showToastMsg(getActivity(), "意见反馈已提交!");
			}
		}
	}
}
