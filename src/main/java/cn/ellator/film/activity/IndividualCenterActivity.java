/*
 * Shows the signed-in user's profile (nickname, points, score, avatar and the account text from
 * AppSession) and rows that open the personal info, orders, tickets and upcoming screens. onCreate
 * binds the views and starts the page tracker and header helper. Each onResume starts a
 * UserInfoTask that reports back through this activity's ResultCallback methods, which fill the
 * views. The userInfo field holds the last response, and imageNo holds the avatar number handed to
 * the personal info screen.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.model.UserInfoResponse;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.UserInfoTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

/**
 * Profile screen. It reloads user info from the server on every onResume and caches nickname,
 * email and birth in "ellator_preference".
 */
public class IndividualCenterActivity extends Activity implements View.OnClickListener, ResultCallback {

	private Button backButton;
	private TextView titleView;
	private ImageView avatarView;
	private TextView nickNameView;
	private TextView pointsView;
	private TextView cityView;
	private TextView scoreView;
	private RelativeLayout infoLayout;
	private RelativeLayout ordersLayout;
	private RelativeLayout ticketsLayout;
	private RelativeLayout couponLayout;
	private TextView movieTicketsView;
	private TextView myOrdersView;
	private TextView couponView;
	/**
	 * Starts at -1 and changes only after a response with error code "0", so the personal info
	 * screen receives -1 until a load succeeds.
	 */
	private int imageNo = -1;
	private TextView settingsView;
	private AccountManager titleBar;
	private PageTracker pageTracker;

	private InclinedTextView upcomingView;
	private RelativeLayout upcomingLayout;

	private UserInfoTask userInfoTask;
	private ProgressDialog progressDialog;
	/**
	 * Never cleared, so after any response has arrived, later failures show no toast.
	 */
	private UserInfoResponse userInfo;

	@Override
	public final void onRequestFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The toast appears only if no response has arrived since the activity was created, not
		// just in the current resume.
		if (userInfo == null) {
			Toast.makeText(IndividualCenterActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object obj) {
		userInfo = (UserInfoResponse) obj;
		// Only error code "0" updates views and preferences; any other code leaves the previous
		// values on screen and shows no message.
		if ("0".equals(userInfo.headInfo.errorCode)) {
			
			nickNameView.setText(userInfo.nickName);    //昵称
			String nickName = userInfo.nickName;
			// Mode 0 is MODE_PRIVATE; each of the three editors commits synchronously, so all
			// three keys are written before the method returns.
			SharedPreferences.Editor editor = getSharedPreferences("ellator_preference", 0).edit(); //保存昵称
			editor.putString("nickName", nickName);
			editor.commit();
			String email =userInfo.email;
			SharedPreferences.Editor emailEditor = getSharedPreferences("ellator_preference", 0).edit(); //保存邮箱
			emailEditor.putString("email", email);
			emailEditor.commit();
			String birth = userInfo.birth;
			SharedPreferences.Editor birthEditor = getSharedPreferences("ellator_preference", 0).edit();
			birthEditor.putString("birth", birth);
			birthEditor.commit();
			// Concatenating with "" passes a String; a bare int would make setText treat it as a
			// resource id.
			pointsView.setText("" + userInfo.points);
			scoreView.setText("" + userInfo.score);
			imageNo = userInfo.imageNo;
			// Numbers 1..24 map to indexes 0..23, and 204..224 map to imageNo - 180 (204 gives 24,
			// 224 gives 44), so headImage_layouts needs at least 45 entries; -1, 0 and anything
			// else show the default portrait.
			if (imageNo > 0 && imageNo <= 24) {
				this.avatarView.setImageResource(PersonalInfoMaintainActivity.headImage_layouts[(imageNo - 1)]);
			} else if ((imageNo >= 204) && (imageNo <= 224)) {
				this.avatarView.setImageResource(PersonalInfoMaintainActivity.headImage_layouts[(imageNo - 1 - 179)]);
			} else {
				this.avatarView.setImageResource(R.drawable.profile_portrait_default_2);
			}
		} 
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.header_close:
		case R.id.header_back:
			this.finish();
			break;
		case R.id.user_info_layout:
		case R.id.my_movie_ticket_text:
			Intent intent = new Intent();
			intent.setClass(this, PersonalInfoMaintainActivity.class);
			intent.putExtra("imageNo", this.imageNo);
			startActivity(intent);
			break;
		case R.id.my_orders_layout:
		case R.id.my_orders_text:
			startActivity(new Intent().setClass(this, MyOrdersActivity.class));
			break;
		case R.id.my_movie_ticket_layout:
		case R.id.usable_coupon_layout:
		case R.id.my_usable_coupon_text:
			startActivity(new Intent().setClass(this, MyMovieTicketsActivity.class));
			break;

		case R.id.head_upcoming_layout:
		case R.id.head_upcoming_bx_right:
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			break;

		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individual_center);

		pageTracker = new PageTracker(this);
		pageTracker.start();
		titleBar = new AccountManager(this);
		titleBar.init();
		titleBar.initHeader();

		upcomingView = (InclinedTextView) findViewById(R.id.head_upcoming_bx_right);
		upcomingView.setOnClickListener(this);
		upcomingLayout = (RelativeLayout) findViewById(R.id.head_upcoming_layout);
		// The upcoming layout is hidden here but keeps its click listener, so it reacts to clicks
		// if another caller makes it visible.
		upcomingLayout.setVisibility(View.GONE);
		upcomingLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.header_title_message);

		// The two literals differ, so this test is false and the title comes from the
		// orders_mengbi resource.
		if ("ellator".equals("library")) {
			titleView.setText("订单和影票");
		} else {
			titleView.setText(R.string.orders_mengbi);
		}

		backButton = (Button) findViewById(R.id.header_close);
		backButton.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.user_head_photo);

		nickNameView = (TextView) findViewById(R.id.user_info_nick_name);
		pointsView = (TextView) findViewById(R.id.points_text);

		cityView = (TextView) findViewById(R.id.city_text);
		cityView.setText(AppSession.getAccount(this));

		scoreView = (TextView) findViewById(R.id.score_text);

		infoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
		infoLayout.setOnClickListener(this);
		ordersLayout = ((RelativeLayout) findViewById(R.id.my_orders_layout));
		ordersLayout.setOnClickListener(this);
		ticketsLayout = ((RelativeLayout) findViewById(R.id.my_movie_ticket_layout));
		ticketsLayout.setOnClickListener(this);
		couponLayout = ((RelativeLayout) findViewById(R.id.usable_coupon_layout));
		couponLayout.setOnClickListener(this);

		movieTicketsView = (TextView) findViewById(R.id.my_movie_ticket_text);
		movieTicketsView.setOnClickListener(this);
		myOrdersView = (TextView) findViewById(R.id.my_orders_text);
		myOrdersView.setOnClickListener(this);
		couponView = (TextView) findViewById(R.id.my_usable_coupon_text);
		couponView.setOnClickListener(this);
		
		settingsView = (TextView) findViewById(R.id.settings_text);
		settingsView.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		pageTracker.stop();
	}

	protected void onResume() {
		super.onResume();
		titleBar.resume();
		titleBar.refreshHeader();
		// A new task is created on every resume with the current user id; the dialog receives the
		// task and is shown before start() so it is on screen while the request runs.
		userInfoTask = new UserInfoTask(AppSession.getUserId(this), this);
		progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.dialog_loading_title), getResources()
				.getString(R.string.dialog_loading_msg), userInfoTask);
		userInfoTask.start();
	}
}
