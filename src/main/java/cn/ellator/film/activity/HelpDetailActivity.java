/*
 * Help menu with four entries: buying help, common problems, service, and about. Each entry's
 * layout, icon and label share one click case, so tapping any part of a row opens the same screen.
 * Buying help opens its own activity, while the other three share one web-view activity that is
 * told which page to show through a "flag" extra. The bottom tabs are set up in onCreate with the
 * more tab highlighted, and that tab is selected again on every resume.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

public class HelpDetailActivity extends Activity implements OnClickListener {
    private PageTracker pageTracker;
    private TextView titleText;
    private Button leftButton;
    
    /**
     * Manages the bottom tabs; the more tab is highlighted at creation and again in onResume.
     */
    private AccountManager statsTracker;
    private RelativeLayout buyHelpLayout,problemLayout,serviceLayout,aboutLayout,memberLayout;
    private InclinedTextView memberText;
    private ImageView buyHelpIcon,problemIcon,serviceIcon,aboutIcon;
    private TextView buyHelpText,problemText,serviceText,aboutText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		
	    pageTracker = new PageTracker(this);
	    pageTracker.start();
	    
		statsTracker = new AccountManager(this);
		statsTracker.initTabs();
		statsTracker.showMoreTabFocus();
		memberText = (InclinedTextView) findViewById(R.id.member_icon);
		memberText.setOnClickListener(this);
		memberLayout = (RelativeLayout) findViewById(R.id.right_up_btn_rl_layout);
		// The right-hand button is hidden but keeps a listener that opens the feedback page.
		memberLayout.setVisibility(View.GONE);
		memberLayout.setOnClickListener(this);
		titleText =  (TextView) findViewById(R.id.top_bar_title);
		titleText.setText(R.string.help);
		leftButton = (Button)  findViewById(R.id.top_bar_left_btn);
		leftButton.setOnClickListener(this);
		
		buyHelpLayout = (RelativeLayout) findViewById(R.id.buy_help_layout);
		buyHelpLayout.setOnClickListener(this);
		problemLayout = (RelativeLayout) findViewById(R.id.problem_layout);
		problemLayout.setOnClickListener(this);
		serviceLayout = (RelativeLayout) findViewById(R.id.service_layout);
		serviceLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		buyHelpIcon = (ImageView) findViewById(R.id.buy_help_icon);
		buyHelpIcon.setOnClickListener(this);
		problemIcon = (ImageView) findViewById(R.id.problem_icon);
		problemIcon.setOnClickListener(this);
		serviceIcon = (ImageView) findViewById(R.id.service_icon);
		serviceIcon.setOnClickListener(this);
		aboutIcon = (ImageView) findViewById(R.id.about_icon);
		aboutIcon.setOnClickListener(this);
		buyHelpText = (TextView) findViewById(R.id.buy_help_txt);
		buyHelpText.setOnClickListener(this);
		problemText = (TextView) findViewById(R.id.problem_txt);
		problemText.setOnClickListener(this);
		serviceText = (TextView) findViewById(R.id.service_txt);
		serviceText.setOnClickListener(this);
		aboutText = (TextView) findViewById(R.id.about_txt);
		aboutText.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker started in onCreate.
		pageTracker.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the login state and reselects the more tab whenever the page comes back to the
		// front.
		statsTracker.refreshLoginState();
		statsTracker.selectMoreTab();
		statsTracker.showMoreTabFocus();
	}
	@Override
	public void onClick(View v) {
		// Back closes the page; every other case starts a new screen and leaves this one
		// underneath it.
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
		case R.id.back_layout:
			finish();
			break;
		case R.id.buy_help_layout:
		case R.id.buy_help_icon:
		case R.id.buy_help_txt:
			Intent intent1 =  new Intent();
			intent1.setClass(HelpDetailActivity.this, BuyTicketsHelpActivity.class);
			startActivity(intent1);;
			break;
		case R.id.problem_layout:
		case R.id.problem_icon:
		case R.id.problem_txt:
			// The three web entries reuse one activity and differ only in the "flag" value:
			// "problem", "service" or "about".
			Intent intent2 = new Intent(HelpDetailActivity.this,EllatorWebViewActivity.class);
			intent2.putExtra("flag", "problem");
			startActivity(intent2);
			break;
		case R.id.service_layout:
		case R.id.service_icon:
		case R.id.service_txt:
			Intent intent3 = new Intent(HelpDetailActivity.this,EllatorWebViewActivity.class);
			intent3.putExtra("flag", "service");
			startActivity(intent3);
			break;
		case R.id.about_layout:
		case R.id.about_icon:
		case R.id.about_txt:
			Intent intent4 = new Intent(HelpDetailActivity.this,EllatorWebViewActivity.class);
			intent4.putExtra("flag", "about");
			startActivity(intent4); ;
			break;
			
		case R.id.member_icon:
		case R.id.right_up_btn_rl_layout:
			Intent intent =  new Intent();
			intent.setClass(HelpDetailActivity.this, FeedbackPageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	

}
