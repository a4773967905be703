/*
 * Loads one film's showtimes at one cinema, splits them into up to three date tabs, and opens seat
 * selection when a showing is tapped. onActivityCreated asks GetShowTimeAction for showtimes using
 * the "cinemaNo" and "filmNo" arguments. The result arrives in pageHandler, which fills one list
 * per date and labels the tabs. setTagVisibility then hides empty tabs, and
 * reloadLayoutDateSchedule repositions the remaining tabs, picks the selected one and calls
 * refresh to load that day into the adapter. Tab clicks go through onClick to the same
 * makeTagSelected and refresh pair.
 */
package cn.ellator.film.app.fragment.scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.GetShowTimeAction;
import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.app.adapter.SchedulingListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.AnimationUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.widget.BorderScrollView;
import cn.ellator.film.widget.SListView;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatSchedulingFragment extends MFBaseFragment implements PageDataHandler<ArrayList<FilmCinemaScheduling>>,
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = "SchedulingSeatFragment";
	/**
	 * These constants are the tab layouts' view ids, so onClick can store a clicked view's id
	 * straight into curTag and compare it against them.
	 */
	public static final int TODAY = R.id.today_layout;
	public static final int TOMORROW = R.id.tomorrow_layout;
	public static final int AFTER_TOMO = R.id.the_day_after_tomorrow_layout;

	private GetShowTimeAction mSchedulingAction;
	private SchedulingListAdapter mSchedulingListAdapter;
	private ProgressBar mProgressBar;
	/**
	 * These three per-day buckets are cleared and refilled on every successful response, read by
	 * refresh and setTagVisibility, and passed to ChooseSeatActivity.
	 */
	private ArrayList<FilmCinemaScheduling> mTodaySchedule = new ArrayList<FilmCinemaScheduling>();
	private ArrayList<FilmCinemaScheduling> mTomorrowSchedule = new ArrayList<FilmCinemaScheduling>();
	private ArrayList<FilmCinemaScheduling> mAfterTomoSchedule = new ArrayList<FilmCinemaScheduling>();

	private TextView today, tomorrow, after_tomorrow;
	private TextView week_tx_01, week_tx_02, week_tx_03;
	private SListView schedule_list;
	private Bundle mArgs;
	private RelativeLayout today_layout, tomorrow_layout, after_tomorrow_layout, no_data_layout,
			day_schedulingLayout;

	/**
	 * Holds the view id of the selected tab. reloadLayoutDateSchedule overwrites it after every
	 * load, so a tab the user picked earlier is not kept across reloads.
	 */
	private int curTag = TODAY;
	/**
	 * Captured in onCreateView before any tab is moved, so reloadLayoutDateSchedule can put tabs
	 * back in their inflated positions.
	 */
	private RelativeLayout.LayoutParams oldTomorrowParams, oldAfterTomorrowParams;

	/**
	 * Passed to the action on the first execute call only, then set to false.
	 */
	private boolean isFirst = true;// 是否第一次进入查询

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must supply "cinemaNo" and "filmNo" for the request, and "cName" and
		// "cinemaName" for the seat screen.
		mArgs = getArguments();
		if (mArgs == null) {
			throw new IllegalArgumentException("无效的参数!");
		}

		// This fragment is registered as the handler, so responses come back through pageHandler.
		mSchedulingAction = new GetShowTimeAction(mBaseActivity, this);
		mSchedulingListAdapter = new SchedulingListAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BorderScrollView root = (BorderScrollView) inflater.inflate(
				R.layout.ellator_movie_schedule_seat_fragment_layout, container, false);
		today = (TextView) root.findViewById(R.id.today);
		tomorrow = (TextView) root.findViewById(R.id.tomorrow);
		after_tomorrow = (TextView) root.findViewById(R.id.the_day_after_tomorrow);
		week_tx_01 = (TextView) root.findViewById(R.id.week_tx01);
		week_tx_02 = (TextView) root.findViewById(R.id.week_tx02);
		week_tx_03 = (TextView) root.findViewById(R.id.week_tx03);
		schedule_list = (SListView) root.findViewById(R.id.schedule_list);
		// The list is tied to the BorderScrollView that is the layout root.
		schedule_list.setParentScrollView(root);
		schedule_list.setIsDown(true);
		mProgressBar = (ProgressBar) root.findViewById(R.id.empty);
		no_data_layout = (RelativeLayout) root.findViewById(R.id.no_data_layout);
		schedule_list.setAdapter(mSchedulingListAdapter);
		schedule_list.setOnItemClickListener(this);
		today_layout = (RelativeLayout) root.findViewById(R.id.today_layout);
		tomorrow_layout = (RelativeLayout) root.findViewById(R.id.tomorrow_layout);
		after_tomorrow_layout = (RelativeLayout) root.findViewById(R.id.the_day_after_tomorrow_layout);

		day_schedulingLayout = (RelativeLayout) root.findViewById(R.id.day_schedule_layout);

		today_layout.setOnClickListener(this);
		tomorrow_layout.setOnClickListener(this);
		after_tomorrow_layout.setOnClickListener(this);
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		// With a delay of 0.5, each row's animation starts half an animation length after the
		// previous row's.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		schedule_list.setLayoutAnimation(controller);

		oldTomorrowParams = (RelativeLayout.LayoutParams) tomorrow_layout.getLayoutParams();
		oldAfterTomorrowParams = (RelativeLayout.LayoutParams) after_tomorrow_layout.getLayoutParams();

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSchedulingAction.execute(mArgs.getString("cinemaNo"), mArgs.getString("filmNo"), isFirst);
		isFirst = false;
		// Highlights the default tab before any data arrives. The tab may be moved or changed once
		// the response comes in.
		makeTagSelected();
	}

	private void makeTagSelected() {
		// Marks both the text and the container of one tab as selected and clears the other two.
		// Any curTag other than TODAY or TOMORROW selects the third tab.
		if (curTag == TODAY) {
			today.setSelected(true);
			tomorrow.setSelected(false);
			after_tomorrow.setSelected(false);
			today_layout.setSelected(true);
			tomorrow_layout.setSelected(false);
			after_tomorrow_layout.setSelected(false);
		} else if (curTag == TOMORROW) {
			today.setSelected(false);
			tomorrow.setSelected(true);
			after_tomorrow.setSelected(false);
			today_layout.setSelected(false);
			tomorrow_layout.setSelected(true);
			after_tomorrow_layout.setSelected(false);

		} else {
			today.setSelected(false);
			tomorrow.setSelected(false);
			after_tomorrow.setSelected(true);
			today_layout.setSelected(false);
			tomorrow_layout.setSelected(false);
			after_tomorrow_layout.setSelected(true);

		}
	}

	@Override
	public void pageHandler(int tradeId, int state, ArrayList<FilmCinemaScheduling> data) {
		// This branch needs state 0, the matching trade id, an attached fragment and non-null
		// data. A getShowTime response that fails any of these goes to the else branch below, and
		// a response with another trade id is ignored.
		if (state == 0 && tradeId == R.string.getShowTime && !isDetached() && data != null) {
			mTodaySchedule.clear();
			mTomorrowSchedule.clear();
			mAfterTomoSchedule.clear();
			if (data != null && data.size() > 0) {
				String date1 = null;
				String date2 = null;
				String date3 = null;
				// Dates are bucketed in order of first appearance: the first distinct date goes to
				// today, the second to tomorrow, the third to the day after, and any later date is
				// dropped. For example, records dated A, A, B, A, C, D give today three, tomorrow
				// one, day-after one, and D is lost.
				for (FilmCinemaScheduling scheduling : data) {
					if (date1 == null) {
						date1 = scheduling.getDate();
						// A "yyyy-MM-dd" date becomes "yyyy月MM月dd", and characters 5 to 9 give
						// "MM月dd", to which "日" is added. Dates shorter than ten characters would
						// make subSequence throw.
						today.setText(date1.replace("-", "月").subSequence(5, 10) + "日");
						week_tx_01.setText(FormatUtil.formartDataToWeek(date1));
					}
					if (date1.equals(scheduling.getDate())) {
						mTodaySchedule.add(scheduling);
					} else {
						if (date2 == null) {
							date2 = scheduling.getDate();
							tomorrow.setText(date2.replace("-", "月").subSequence(5, 10) + "日");
							week_tx_02.setText(FormatUtil.formartDataToWeek(date2));
						}
						if (date2.equals(scheduling.getDate())) {
							mTomorrowSchedule.add(scheduling);
						} else {
							if (date3 == null) {
								date3 = scheduling.getDate();
								after_tomorrow.setText(date3.replace("-", "月").subSequence(5, 10) + "日");
								week_tx_03.setText(FormatUtil.formartDataToWeek(date3));
							}
							if (date3.equals(scheduling.getDate())) {
								mAfterTomoSchedule.add(scheduling);
							}
						}
					}
				}

			}
			// The progress bar is hidden before setTagVisibility so that refresh's isShown check
			// sees it gone and shows the no-data view when the selected day is empty.
			mProgressBar.setVisibility(View.GONE);
			setTagVisibility();

		} else if (tradeId == R.string.getShowTime && !isDetached()) {
			mProgressBar.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.VISIBLE);
			day_schedulingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isLogin(getActivity())) {
			// The position indexes the adapter, which holds only the currently selected day's
			// list.
			FilmCinemaScheduling schedule = (FilmCinemaScheduling) mSchedulingListAdapter.getItem(position);
			Intent i = new Intent(getActivity(), ChooseSeatActivity.class);
			i.putExtra("schedule", (Serializable) schedule);
			// Empty days are sent as null rather than as empty lists.
			i.putParcelableArrayListExtra("today", mTodaySchedule.size() > 0 ? mTodaySchedule : null);
			i.putParcelableArrayListExtra("tomorrow", mTomorrowSchedule.size() > 0 ? mTomorrowSchedule : null);
			i.putParcelableArrayListExtra("aftertomorrow", mAfterTomoSchedule.size() > 0 ? mAfterTomoSchedule : null);
			// The selected day is sent as one of the same key names used for the lists above, with
			// "selection" giving the row within that day.
			i.putExtra("curTag", getCurTag());
			i.putExtra("selection", position);
			i.putExtra("cinemaNo", mArgs.getString("cinemaNo"));
			i.putExtra("cName", mArgs.getString("cName"));
			i.putExtra("cinemaName", mArgs.getString("cinemaName"));
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the three tab layouts register this listener, so curTag always ends up as one of
		// the tab ids.
		curTag = id;
		makeTagSelected();
		refresh();
	}

	private void refresh() {
		// refresh shows the selected day in the list. An empty day shows the no-data view only
		// once the progress bar is no longer showing, so nothing is reported while loading is
		// still in progress.
		ArrayList<FilmCinemaScheduling> cur;
		if (curTag == TODAY) {
			cur = mTodaySchedule;
		} else if (curTag == TOMORROW) {
			cur = mTomorrowSchedule;
		} else {
			cur = mAfterTomoSchedule;
		}
		mSchedulingListAdapter.updateData(cur);
		if (cur.size() == 0) {
			if (!mProgressBar.isShown()) {
				no_data_layout.setVisibility(View.VISIBLE);
			} else {
				no_data_layout.setVisibility(View.GONE);
			}
		} else {
			no_data_layout.setVisibility(View.GONE);
		}
	}

	private void setTagVisibility() {
		// Each tab is shown exactly when its list is non-empty.
		if ((mTodaySchedule != null && mTodaySchedule.size() > 0)) {
			if (today_layout != null) {
				today_layout.setVisibility(View.VISIBLE);
			}
		} else {
			today_layout.setVisibility(View.GONE);
		}

		if ((mTomorrowSchedule != null && mTomorrowSchedule.size() > 0)) {
			if (tomorrow_layout != null) {
				tomorrow_layout.setVisibility(View.VISIBLE);
			}
		} else {
			tomorrow_layout.setVisibility(View.GONE);
		}

		if ((mAfterTomoSchedule != null && mAfterTomoSchedule.size() > 0)) {
			if (after_tomorrow_layout != null) {
				after_tomorrow_layout.setVisibility(View.VISIBLE);
			}
		} else {
			after_tomorrow_layout.setVisibility(View.GONE);
		}
		// This call must come after the visibility updates, because reloadLayoutDateSchedule reads
		// the tabs' visibility to decide their positions.
		reloadLayoutDateSchedule();
		// When all three days are empty, the whole date bar is hidden.
		if ((mTodaySchedule != null && mTodaySchedule.size() <= 0
				&& (mTomorrowSchedule != null && mTomorrowSchedule.size() <= 0) && (mAfterTomoSchedule != null && mAfterTomoSchedule
				.size() <= 0))) {
			day_schedulingLayout.setVisibility(View.GONE);
		} else {
			day_schedulingLayout.setVisibility(View.VISIBLE);

		}
	}

	private void reloadLayoutDateSchedule() {
		// Repositions the remaining tabs so that no gap is left. If today is hidden, tomorrow
		// moves to the left edge and the day after is centred. If today and tomorrow are both
		// hidden, the day after moves to the left edge. If only tomorrow is hidden, the day after
		// is centred. If today and tomorrow are both visible, the saved params are restored. The
		// first visible tab becomes curTag; if none is visible, curTag falls to AFTER_TOMO.
		int isFirstVisible, isScondVisible, isThreeVisible;
		isFirstVisible = today_layout.getVisibility();
		isScondVisible = tomorrow_layout.getVisibility();
		isThreeVisible = after_tomorrow_layout.getVisibility();
		if (isFirstVisible == View.GONE) {
			if (isScondVisible == View.VISIBLE) {
				// The tab size of 88 by 48 dp and the 10 dp left margin are converted to pixels
				// for the current display.
				int width = MobileUtil.dip2px(getActivity(), 88f);
				int height = MobileUtil.dip2px(getActivity(), 48f);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = MobileUtil.dip2px(getActivity(), 10f);
				tomorrow_layout.setLayoutParams(lp);
				if (isThreeVisible == View.VISIBLE) {
					int width2 = MobileUtil.dip2px(getActivity(), 88f);
					int height2 = MobileUtil.dip2px(getActivity(), 48f);
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width2, height2);

					lp2.addRule(RelativeLayout.CENTER_VERTICAL);
					lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
					after_tomorrow_layout.setLayoutParams(lp2);
				}
				curTag = TOMORROW;
			} else {
				if (isThreeVisible == View.VISIBLE) {
					int width3 = MobileUtil.dip2px(getActivity(), 88f);
					int height3 = MobileUtil.dip2px(getActivity(), 48f);
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width3, height3);
					lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp3.addRule(RelativeLayout.CENTER_VERTICAL);
					lp3.leftMargin = MobileUtil.dip2px(getActivity(), 10f);
					after_tomorrow_layout.setLayoutParams(lp3);
				}
				curTag = AFTER_TOMO;
			}
		} else {

			if (isScondVisible == View.GONE) {

				if (isThreeVisible == View.VISIBLE) {
					int width3 = MobileUtil.dip2px(getActivity(), 88f);
					int height3 = MobileUtil.dip2px(getActivity(), 48f);
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width3, height3);
					lp3.addRule(RelativeLayout.CENTER_VERTICAL);
					lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
					after_tomorrow_layout.setLayoutParams(lp3);
				} else {
					after_tomorrow_layout.setLayoutParams(oldAfterTomorrowParams);
				}
			} else {
				tomorrow_layout.setLayoutParams(oldTomorrowParams);
				after_tomorrow_layout.setLayoutParams(oldAfterTomorrowParams);
			}
			curTag = TODAY;
		}

		// Selection is applied before refresh, so the adapter loads the day that is shown as
		// selected.
		makeTagSelected();
		refresh();
	}

	private String getCurTag() {
		// Any curTag other than TODAY or TOMORROW maps to "aftertomorrow".
		return curTag == TODAY ? "today" : (curTag == TOMORROW ? "tomorrow" : "aftertomorrow");
	}

}
