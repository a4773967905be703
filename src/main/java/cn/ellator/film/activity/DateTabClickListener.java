/*
 * Switches the film schedule to one date. Only the tapped tab stays selected, and that date's
 * shows, prepared by shows, go on scheduleList through a new ScheduleAdapter.
 */
package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.R;
import cn.ellator.film.adapter.ScheduleAdapter;
import cn.ellator.film.util.CinemaUtils;

import java.util.List;
import java.util.Map;

/**
 * 影片排期: 点一个日期, 列出这天的场次(按时间).
 */
public class DateTabClickListener implements View.OnClickListener {
	private final FilmScheduleActivity activity;
	private final Map map;
	private final String date;

	public DateTabClickListener(FilmScheduleActivity activity, Map map, String date) {
		this.activity = activity;
		this.map = map;
		this.date = date;
	}

	public void onClick(View v) {
		for (int i = 0; i < activity.dateContainer.getChildCount(); i++) {
			View tab = activity.dateContainer.getChildAt(i).findViewById(R.id.date_item_img);
			// Selection compares against the clicked view, so the listener must be set on each
			// tab's date_item_img view.
			tab.setSelected(tab == v);
		}
		activity.showList = shows((List) map.get(date));
		activity.scheduleAdapter = new ScheduleAdapter(activity, activity.showList);
		activity.scheduleList.setAdapter(activity.scheduleAdapter);
	}

	/**
	 * Passes one day's list from map to CinemaUtils.sortShows; onClick stores the result as
	 * activity.showList.
	 */
	List shows(List day) {
		return CinemaUtils.sortShows(day);
	}
}
