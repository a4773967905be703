/*
 * Reuses CinemaSectionAdapter unchanged for cinemas grouped by administrative district.
 */
package cn.ellator.film.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 按行政区的影院列表(CinemaUtils.getRegions).
 */
public class RegionListAdapter extends CinemaSectionAdapter {
	public RegionListAdapter(Activity activity, List items) {
		super(activity, items);
	}
}
