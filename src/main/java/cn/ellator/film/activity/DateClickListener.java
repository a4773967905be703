/*
 * Switches the cinema schedule to one date. Only the tapped tab stays selected, then that date's
 * shows from map are sorted by time and set on the list through a new adapter.
 */
package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.R;
import cn.ellator.film.adapter.ScheduleListAdapter;
import cn.ellator.film.util.CinemaUtils;

import java.util.List;
import java.util.Map;

/**
 * 影院排期: 点一个日期, 列出选中影片这天的场次(按时间).
 */
public class DateClickListener implements View.OnClickListener {
	private final CinemaScheduleActivity activity;
	private final Map map;
	private final String date;

	public DateClickListener(CinemaScheduleActivity activity, Map map, String date) {
		this.activity = activity;
		this.map = map;
		this.date = date;
	}

	public void onClick(View v) {
		for (int i = 0; i < activity.dateContainer.getChildCount(); i++) {
			View tab = activity.dateContainer.getChildAt(i).findViewById(R.id.iconImg_id);
			// The selection compares against the clicked view, so this listener must sit on each
			// tab's iconImg_id view; otherwise no tab stays selected.
			tab.setSelected(tab == v);
		}
		// The sorted list replaces activity.cinemaList, which ItemClickListener later looks a
		// clicked show up in.
		activity.cinemaList = CinemaUtils.sortByTime((List) map.get(date));
		activity.scheduleAdapter = new ScheduleListAdapter(activity, activity.cinemaList);
		activity.dateList.setAdapter(activity.scheduleAdapter);
	}
}
