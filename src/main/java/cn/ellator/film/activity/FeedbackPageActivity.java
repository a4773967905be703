/*
 * Lets the user send feedback text, showing the stored phone number as the contact. Text shorter
 * than 5 characters is rejected with a toast. Otherwise a FeedbackTask is started with the phone
 * number and text, under a progress dialog. A result code of "0" shows a success toast and closes
 * the screen; other codes show the server message, and a failure with no result shows an error
 * toast.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.task.FeedbackTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class FeedbackPageActivity extends Activity implements View.OnClickListener,
		ResultCallback {
	private RelativeLayout backLayout;
	private Button backButton;
	private TextView titleView;
	private TextView contactView;
	private EditText feedbackInput;
	private Button submitButton;
	private FeedbackTask feedbackTask;
	private ProgressDialog progressDialog;
	private ApiResponse feedbackResult;
	private InclinedTextView detailText;
	private RelativeLayout detailLayout;
	private AccountManager activityHelper;
	private PageTracker pageStats;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_page);

		pageStats = new PageTracker(this);
		pageStats.start();

		activityHelper = new AccountManager(this);
		activityHelper.initViews();
		activityHelper.initMoreTab();
		detailText = (InclinedTextView) findViewById(R.id.detailText_id);
		detailText.setOnClickListener(this);
		detailLayout = (RelativeLayout) findViewById(R.id.topRightLayout_id);
		// The detail header is hidden, and onClick has no case for it.
		detailLayout.setVisibility(View.GONE);
		detailLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topText_id);
		titleView.setText(R.string.top_feedback_title);
		backLayout = (RelativeLayout) findViewById(R.id.topLeftLayout_id);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.topLeftButton_id);
		backButton.setOnClickListener(this);
		contactView = (TextView) findViewById(R.id.feedback_contact_id);
		// The contact shown is the phone number that is also sent with the feedback.
		contactView.setText(AppSession.getPhoneNumber(this));
		feedbackInput = (EditText) findViewById(R.id.feedback_input_id);
		submitButton = (Button) findViewById(R.id.feedback_submit_id);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.selectMoreTab();
	}

	@Override
	public final void onRequestFailed() {
		// Any failure closes the dialog first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (feedbackResult == null) {
			Toast.makeText(this, R.string.get_location_error_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object tag) {
		// ApiResponse carries code and message directly, with no nested status object.
		feedbackResult = (ApiResponse) tag;
		String errorCode = feedbackResult.code;
		if ("0".equals(errorCode)) {
			Toast.makeText(this, R.string.feedback_success,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, feedbackResult.message,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		pageStats.stop();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLeftLayout_id:
		case R.id.topLeftButton_id:
			finish();
			break;
		case R.id.feedback_submit_id:
			Logger.debug("wqy",
					"feedback_content===>" + feedbackInput.getText().toString());
			// Example: "good" has 4 characters and is rejected, while "great" has 5 and is sent.
			if (feedbackInput.getText().toString().length() < 5) {
				Toast.makeText(this, R.string.feedback_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Cleared before each request so onRequestFailed can tell whether this attempt
				// produced a result.
				feedbackResult = null;
				feedbackTask = new FeedbackTask(
						AppSession.getPhoneNumber(this), feedbackInput
								.getText().toString(), this);
				progressDialog = DialogUtil.showProgressDialog(this, getResources()
						.getString(R.string.loading), getResources()
						.getString(R.string.loading_msg), feedbackTask);
				feedbackTask.start();
			}
			break;
		default:
			break;
		}
	}
}
