/*
 * Shows the activity plan text handed over in the "activityText" extra by the detail screens,
 * under the activity tab. The header link, labelled with the activity detail string, and the back
 * button both just finish, returning to the screen that opened this one.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class ActivityPlanActivity extends Activity implements OnClickListener {
	private TextView titleView;

	private Button backButton;
	private InclinedTextView planView;
	private RelativeLayout planLayout;
	private TextView headerTitleView;
	private AccountManager pageTracker;
	private PageTracker activityHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);

		this.activityHelper = new PageTracker(ActivityPlanActivity.this);
		activityHelper.start();

		pageTracker = new AccountManager(this);
		pageTracker.init();
		pageTracker.highlightActivityTab();
		planView = (InclinedTextView) findViewById(R.id.upcomingView);
		planView.setText(R.string.activity_detail);
		planView.setOnClickListener(this);
		planLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		planLayout.setOnClickListener(this);

		// title
		headerTitleView = (TextView) findViewById(R.id.game_title);
		headerTitleView.setText(R.string.activity_plan);

		// 返回按钮
		backButton = (Button) findViewById(R.id.backButton);
		// The back button is hidden here, so the header link is the visible way back.
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		titleView = (TextView) findViewById(R.id.noActivityView);
		titleView.setText(intent.getStringExtra("activityText"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes and reselects the activity tab each time the screen returns; highlighting
		// happens once, in onCreate.
		pageTracker.refresh();
		pageTracker.selectActivityTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activityHelper.stop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
		case R.id.backButton:
			finish();
			break;
		case R.id.upcomingLayout:
		case R.id.upcomingView:
			// Finishing returns to the detail screen that started this one, which is where the
			// link's label points.
			finish();
			break;
		default:
			break;
		}
	}

}
