/*
 * A date tab listener for activity shows. It returns the day's list unchanged, so the shows appear
 * in the order the activity data gives.
 */
package cn.ellator.film.activity;

import java.util.List;
import java.util.Map;

/**
 * 活动场次: 点一个日期, 列出这天的活动场次(按活动给的顺序).
 */
public class ActivityDateTabClickListener extends DateTabClickListener {

	public ActivityDateTabClickListener(FilmScheduleActivity activity, Map map, String date) {
		super(activity, map, date);
	}

	@Override
	List shows(List day) {
		return day;
	}
}
