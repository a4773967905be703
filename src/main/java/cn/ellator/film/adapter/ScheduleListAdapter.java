/*
 * Reuses ScheduleAdapter unchanged for the selected film's showings on one day.
 */
package cn.ellator.film.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 影院排期: 选中影片某天的场次.
 */
public class ScheduleListAdapter extends ScheduleAdapter {
	public ScheduleListAdapter(Activity activity, List shows) {
		super(activity, shows);
	}
}
