package cn.ellator.film.app.activity.cinema;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.cinema.CinemaSeatSchedulingFragment;
import cn.ellator.film.app.fragment.scheduling.AutoTicketSchedulingFragment;
import cn.ellator.film.widget.CinemaInfoWidget;

/**
 * 影院首页
 * extra "args"：cinemaNo、cinemaName、sellFlag。
 * 选座影院显示影片与三天排期（CinemaSeatSchedulingFragment），取票机影院显示通兑券
 * （AutoTicketSchedulingFragment），两者都支持时可切换；影院名旁的图标弹出影院信息（CinemaInfoWidget）。
 */
public class CinemaHomeActivity extends MFCommonActivity implements View.OnClickListener {

	private static final String TAG_SEAT = "seat";
	private static final String TAG_AUTO = "auto";

	private Bundle startArgs;
	private int sellFlag;
	private TextView seatTab, autoTab;
	private ImageView infoImg;
	private View cinemaNameLayout;
	private CinemaInfoWidget mCinemaInfoWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startArgs = getIntent().getBundleExtra("args");
		if (startArgs == null) {
			throw new IllegalArgumentException("无效参数异常!");
		}
		sellFlag = startArgs.getInt("sellFlag", 1);

		getLayoutInflater().inflate(R.layout.ellator_movie_scheduling_index, mContentFrameLayout, true);
		setTitle(startArgs.getString("cinemaName"));
		TextView cinemaName = (TextView) findViewById(R.id.cinema_name);
		cinemaName.setText(getString(R.string.scheduling_cinema_name, startArgs.getString("cinemaName")));
		cinemaNameLayout = findViewById(R.id.cinema_name_layout);
		cinemaNameLayout.setOnClickListener(this);
		infoImg = (ImageView) findViewById(R.id.cinema_info);
		infoImg.setVisibility(View.VISIBLE);
		infoImg.setOnClickListener(this);

		seatTab = (TextView) findViewById(R.id.seat_tickets_tab);
		autoTab = (TextView) findViewById(R.id.auto_tickets_tab);
		seatTab.setOnClickListener(this);
		autoTab.setOnClickListener(this);
		findViewById(R.id.scheduling_tabs).setVisibility(sellFlag == 3 ? View.VISIBLE : View.GONE);

		if (savedInstanceState == null) {
			showTickets(sellFlag == 2 ? TAG_AUTO : TAG_SEAT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cinema_info || id == R.id.cinema_name_layout) {
			showCinemaInfo();
		} else {
			showTickets(id == R.id.auto_tickets_tab ? TAG_AUTO : TAG_SEAT);
		}
	}

	/** 弹出影院信息 */
	private void showCinemaInfo() {
		if (mCinemaInfoWidget != null && mCinemaInfoWidget.isShowing()) {
			mCinemaInfoWidget.dismiss();
			return;
		}
		mCinemaInfoWidget = new CinemaInfoWidget(this, infoImg,
				startArgs.getString("cinemaNo"), startArgs.getString("cinemaName"));
		infoImg.setSelected(true);
		mCinemaInfoWidget.showAsDropDown(cinemaNameLayout, 0, 0);
	}

	/** 显示选座排期或通兑券 */
	private void showTickets(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment seat = fm.findFragmentByTag(TAG_SEAT);
		Fragment auto = fm.findFragmentByTag(TAG_AUTO);
		if (TAG_SEAT.equals(tag)) {
			if (auto != null) ft.hide(auto);
			if (seat == null) {
				seat = new CinemaSeatSchedulingFragment();
				seat.setArguments(startArgs);
				ft.add(R.id.scheduling_content, seat, TAG_SEAT);
			} else {
				ft.show(seat);
			}
		} else {
			if (seat != null) ft.hide(seat);
			if (auto == null) {
				auto = new AutoTicketSchedulingFragment();
				auto.setArguments(startArgs);
				ft.add(R.id.scheduling_content, auto, TAG_AUTO);
			} else {
				ft.show(auto);
			}
		}
		ft.commitAllowingStateLoss();
		seatTab.setSelected(TAG_SEAT.equals(tag));
		autoTab.setSelected(TAG_AUTO.equals(tag));
	}

	@Override
	protected void onDestroy() {
		if (mCinemaInfoWidget != null && mCinemaInfoWidget.isShowing()) {
			mCinemaInfoWidget.dismiss();
		}
		super.onDestroy();
	}
}
