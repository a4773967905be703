/*
 * Specializes the scheduling screen for one cinema. The title comes from the cinemaName start
 * argument and the seat fragment is CinemaSeatSchedulingFragment. Tapping the cinema name or the
 * info icon toggles a CinemaInfoWidget drop-down under the name; other clicks go to
 * SchedulingActivity.
 */
package cn.ellator.film.app.activity.cinema;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.scheduling.SchedulingActivity;
import cn.ellator.film.app.fragment.cinema.CinemaSeatSchedulingFragment;
import cn.ellator.film.widget.CinemaInfoWidget;

/**
 * 影院首页
 * extra "args"：cinemaNo、cinemaName、sellFlag。
 * 选座影院显示影片与三天排期（CinemaSeatSchedulingFragment），取票机影院显示通兑券
 * （AutoTicketSchedulingFragment），两者都支持时可切换；影院名旁的图标弹出影院信息（CinemaInfoWidget）。
 */
public class CinemaHomeActivity extends SchedulingActivity {

	private ImageView infoImg;
	private View cinemaNameLayout;
	private CinemaInfoWidget mCinemaInfoWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(startArgs.getString("cinemaName"));
		cinemaNameLayout = findViewById(R.id.cinema_name_layout);
		cinemaNameLayout.setOnClickListener(this);
		infoImg = (ImageView) findViewById(R.id.cinema_info);
		// The info icon is made visible only on this screen; both it and the name layout route
		// clicks to onClick below.
		infoImg.setVisibility(View.VISIBLE);
		infoImg.setOnClickListener(this);
	}

	@Override
	protected Fragment newSeatFragment() {
		return new CinemaSeatSchedulingFragment();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cinema_info || id == R.id.cinema_name_layout) {
			showCinemaInfo();
		} else {
			super.onClick(v);
		}
	}

	/** 弹出影院信息 */
	private void showCinemaInfo() {
		// A second tap while the widget shows closes it. Otherwise a new widget is built each time
		// for the start arguments' cinema number and name.
		if (mCinemaInfoWidget != null && mCinemaInfoWidget.isShowing()) {
			mCinemaInfoWidget.dismiss();
			return;
		}
		mCinemaInfoWidget = new CinemaInfoWidget(this, infoImg,
				startArgs.getString("cinemaNo"), startArgs.getString("cinemaName"));
		// The icon is marked selected while the drop-down is open and is handed to the widget.
		infoImg.setSelected(true);
		mCinemaInfoWidget.showAsDropDown(cinemaNameLayout, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the popup is not left attached to a finishing activity.
		if (mCinemaInfoWidget != null && mCinemaInfoWidget.isShowing()) {
			mCinemaInfoWidget.dismiss();
		}
		super.onDestroy();
	}
}
