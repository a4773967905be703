/*
 * Reuses CinemaSectionAdapter unchanged for cinemas grouped by feature service.
 */
package cn.ellator.film.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 按特色服务筛选的影院列表(CinemaUtils.getFilters).
 */
public class FilterListAdapter extends CinemaSectionAdapter {
	public FilterListAdapter(Activity activity, List items) {
		super(activity, items);
	}
}
