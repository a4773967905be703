/*
 * Passes its arguments unchanged to StillClickListener and adds no behaviour.
 */
package cn.ellator.film.activity;

import android.app.Activity;

import java.util.List;

/**
 * 影片详情(从首页或排期进入): 点剧照打开大图画廊.
 */
public class ScheduleStillClickListener extends StillClickListener {
	public ScheduleStillClickListener(Activity activity, List stills) {
		super(activity, stills);
	}
}
