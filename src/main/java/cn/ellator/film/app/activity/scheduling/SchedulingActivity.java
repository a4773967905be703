/*
 * Hosts one cinema's showtimes for one film and switches between a seat-selection page and an
 * exchange-ticket page in R.id.scheduling_content. onCreate requires the "args" bundle, reads
 * sellFlag, fills the header and title, and shows the tab strip only when sellFlag is 3. The first
 * creation and each tab click go through showTickets. showTickets keeps at most one fragment per
 * tag, adds it lazily with the shared args and hides the other. Subclasses can supply another seat
 * page through newSeatFragment.
 */
package cn.ellator.film.app.activity.scheduling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.scheduling.AutoTicketSchedulingFragment;
import cn.ellator.film.app.fragment.scheduling.SeatSchedulingFragment;

/**
 * 影院某影片的排期
 * extra "args"：cinemaNo、cinemaName、filmNo、cName、sellFlag。
 * sellFlag 1 选座购票，2 通兑券（取票机），3 两者都有（可切换）。
 */
public class SchedulingActivity extends MFCommonActivity implements View.OnClickListener {

	/**
	 * Fragment tags that showTickets looks pages up by, so pages restored after re-creation are
	 * found again instead of being added twice.
	 */
	private static final String TAG_SEAT = "seat";
	private static final String TAG_AUTO = "auto";

	protected Bundle startArgs;
	private int sellFlag;
	private TextView seatTab, autoTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startArgs = getIntent().getBundleExtra("args");
		if (startArgs == null) {
			throw new IllegalArgumentException("无效参数异常!");
		}
		// A missing sellFlag defaults to 1, seat selection only.
		sellFlag = startArgs.getInt("sellFlag", 1);

		getLayoutInflater().inflate(R.layout.ellator_movie_scheduling_index, mContentFrameLayout, true);
		TextView cinemaName = (TextView) findViewById(R.id.cinema_name);
		cinemaName.setText(getString(R.string.scheduling_cinema_name, startArgs.getString("cinemaName")));
		setTitle(startArgs.getString("cName"));

		seatTab = (TextView) findViewById(R.id.seat_tickets_tab);
		autoTab = (TextView) findViewById(R.id.auto_tickets_tab);
		seatTab.setOnClickListener(this);
		autoTab.setOnClickListener(this);
		// Tabs only make sense when both modes exist (3); with 1 or 2 the single mode is fixed.
		findViewById(R.id.scheduling_tabs).setVisibility(sellFlag == 3 ? View.VISIBLE : View.GONE);

		// After re-creation the fragment manager restores the added pages and their hidden state,
		// so the initial show is skipped.
		if (savedInstanceState == null) {
			// sellFlag 2 opens on the exchange-ticket page; 1, 3 or any other value opens on seat
			// selection.
			showTickets(sellFlag == 2 ? TAG_AUTO : TAG_SEAT);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two tabs use this listener; any view other than the auto tab shows the seat
		// page.
		showTickets(v.getId() == R.id.auto_tickets_tab ? TAG_AUTO : TAG_SEAT);
	}

	/** 选座排期的页面 */
	protected Fragment newSeatFragment() {
		return new SeatSchedulingFragment();
	}

	/** 显示选座排期或通兑券 */
	private void showTickets(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment seat = fm.findFragmentByTag(TAG_SEAT);
		Fragment auto = fm.findFragmentByTag(TAG_AUTO);
		if (TAG_SEAT.equals(tag)) {
			// Hiding rather than removing keeps the other page's state, so switching back shows it
			// without rebuilding.
			if (auto != null) ft.hide(auto);
			if (seat == null) {
				seat = newSeatFragment();
				// Both pages get the activity's args bundle, so they see the same cinemaNo, filmNo
				// and sellFlag keys.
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
		// Allows the commit after state has been saved, so a late tab tap does not throw; such a
		// change may be lost on restore.
		ft.commitAllowingStateLoss();
		// Marks exactly one tab selected, matching the page just shown.
		seatTab.setSelected(TAG_SEAT.equals(tag));
		autoTab.setSelected(TAG_AUTO.equals(tag));
	}
}
