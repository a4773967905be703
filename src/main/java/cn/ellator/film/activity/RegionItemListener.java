/*
 * Adds nothing to FilterItemListener, so district-list taps behave exactly like filter-list taps.
 */
package cn.ellator.film.activity;

/**
 * 影院列表(按行政区): 点一家影院打开它的场次, 和按筛选的列表一样.
 */
public class RegionItemListener extends FilterItemListener {

	public RegionItemListener(CinemaListByCityAndFilmActivity activity) {
		super(activity);
	}
}
