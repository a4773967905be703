/*
 * Lists the films taking part in an activity, one name per row, by giving the shared name-list
 * adapter each film's getcName value.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;

import cn.ellator.film.content.message.business.GetActivityFilmMsg;

/**
 * description:参与活动的影片
 */
public class ActivityFilmListAdapter extends ActivityNameListAdapter<GetActivityFilmMsg.ActivityFilm> {

	public ActivityFilmListAdapter(Context con) {
		super(con);
	}

	@Override
	String name(GetActivityFilmMsg.ActivityFilm film) {
		return film.getcName();
	}
}
