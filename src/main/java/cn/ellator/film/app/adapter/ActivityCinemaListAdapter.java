/*
 * Lists the cinemas taking part in an activity, one name per row, by giving the shared name-list
 * adapter each cinema's name.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;

import cn.ellator.film.content.message.business.GetActivityCinemaMsg;

/**
 * description:参与活动的影院
 */
public class ActivityCinemaListAdapter extends ActivityNameListAdapter<GetActivityCinemaMsg.ActivityCinema> {

	public ActivityCinemaListAdapter(Context con) {
		super(con);
	}

	@Override
	String name(GetActivityCinemaMsg.ActivityCinema cinema) {
		return cinema.getCinemaName();
	}
}
