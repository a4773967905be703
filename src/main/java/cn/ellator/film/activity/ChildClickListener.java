/*
 * Opens the schedule of a tapped cinema from the cinema list. onChildClick reads the child from
 * the list's adapter and hands a Cinema to openCinema, which FilterItemListener also calls.
 * openCinema records the cinema in the AppContext singleton, then picks the target screen by
 * whether a film number was given. The target class name is built from this class's package.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.ellator.film.AppContext;
import cn.ellator.film.model.entity.Cinema;

/**
 * 影院列表: 点一家影院. 从影片进入时打开这部影片在该影院的场次, 否则打开该影院的影片和场次.
 */
public class ChildClickListener implements ExpandableListView.OnChildClickListener {
	private final CinemaListByCityAndFilmActivity activity;

	public ChildClickListener(CinemaListByCityAndFilmActivity activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		// Group rows and other child types return false, which leaves the click to the list's
		// default handling.
		if (child instanceof Cinema) {
			openCinema(activity, activity.filmNo, (Cinema) child);
			return true;
		}
		return false;
	}

	/** 记下选中的影院, 打开它的场次. */
	static void openCinema(Activity activity, String filmNo, Cinema cinema) {
		AppContext.getInstance().setCinemaCode(cinema.cinemaNo);
		AppContext.getInstance().setCinemaName(cinema.cinemaName);
		// A null, empty or blank film number (e.g. "  ") counts as no film, so
		// CinemaScheduleActivity is started and no filmNo extra is added.
		boolean byFilm = filmNo != null && !"".equals(filmNo.trim());
		Intent intent = new Intent().setClassName(activity, ChildClickListener.class.getPackage().getName()
				+ (byFilm ? ".FilmScheduleActivity" : ".CinemaScheduleActivity"));
		intent.putExtra("cinemaNo", cinema.cinemaNo);
		intent.putExtra("cinemaName", cinema.cinemaName);
		intent.putExtra("fromWhere", "cinemaList");
		if (byFilm) {
			intent.putExtra("filmNo", filmNo);
		}
		activity.startActivity(intent);
	}
}
