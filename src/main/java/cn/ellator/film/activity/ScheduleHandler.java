/*
 * Any message, whatever it carries, makes both the poster and schedule adapters redraw. An adapter
 * that is still null is skipped.
 */
package cn.ellator.film.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 影院排期: 影片海报取到后刷新海报列表和场次列表.
 */
public class ScheduleHandler extends Handler {
	private final CinemaScheduleActivity activity;

	public ScheduleHandler(CinemaScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.posterAdapter != null) {
			activity.posterAdapter.notifyDataSetChanged();
		}
		if (activity.scheduleAdapter != null) {
			activity.scheduleAdapter.notifyDataSetChanged();
		}
	}
}
