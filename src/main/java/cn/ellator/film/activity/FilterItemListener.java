/*
 * Handles a click on the filtered cinema list. A Cinema item goes through
 * ChildClickListener.openCinema with the activity's filmNo, so it reaches the same screen the
 * grouped list would.
 */
package cn.ellator.film.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.ellator.film.model.entity.Cinema;

/**
 * 影院列表(按筛选): 点一家影院打开它的场次.
 */
public class FilterItemListener implements AdapterView.OnItemClickListener {
	private final CinemaListByCityAndFilmActivity activity;

	public FilterItemListener(CinemaListByCityAndFilmActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not a Cinema are ignored.
		if (item instanceof Cinema) {
			ChildClickListener.openCinema(activity, activity.filmNo, (Cinema) item);
		}
	}
}
