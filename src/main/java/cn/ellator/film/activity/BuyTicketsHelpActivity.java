/*
 * Shows the ticket-buying help page under the help tab. It sets the header title, wires the back
 * controls to finish, and keeps the upcoming link hidden, though a click on it would open
 * UpcomingPageActivity. The tracker started in onCreate is stopped in onDestroy.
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

public class BuyTicketsHelpActivity extends Activity implements OnClickListener {
	private TextView titleView;

	private Button backButton;
	private RelativeLayout backLayout;
	private InclinedTextView upcomingView;
	private RelativeLayout upcomingLayout;
	private PageTracker activityHelper;
	private AccountManager pageTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_tickets_help);

		this.activityHelper = new PageTracker(BuyTicketsHelpActivity.this);
		activityHelper.start();

		pageTracker = new AccountManager(this);
		pageTracker.init();
		upcomingView = (InclinedTextView) findViewById(R.id.upcomingView);
		upcomingView.setText(R.string.common_tickets_help);
		upcomingView.setOnClickListener(this);
		upcomingLayout = (RelativeLayout) findViewById(R.id.upcomingLayout);
		// The link is hidden but keeps its listener, so onClick's upcoming case only runs if the
		// link is made visible.
		upcomingLayout.setVisibility(View.GONE);
		upcomingLayout.setOnClickListener(this);

		// 标题
		titleView = (TextView) findViewById(R.id.game_title);
		titleView.setText(R.string.buy_help);

		// 返回按钮
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen refreshes, selects and highlights the help tab.
		pageTracker.refresh();
		pageTracker.selectHelpTab();
		pageTracker.highlightHelpTab();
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
			// Opens the upcoming page without finishing, so back returns here.
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			break;

		default:
			break;
		}
	}
}
